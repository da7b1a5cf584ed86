/**
 * Maps JAXB classes in this package to one namespace with qualified elements and prefix ns1.
 */
@XmlSchema(namespace = "http://www.example.com/a", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = @XmlNs(prefix = "ns1", namespaceURI = "http://www.example.com/a"))
package veltavex;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
