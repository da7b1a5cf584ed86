/*
 * Issues electronic invoices against a remote service in two modes, using settings read line by
 * line from Config.txt beside the running jar. EmisionDocumentoBTB marshals an rFE to XML and
 * posts it unsigned through enviarDocumento. On status "15" it asks consultarDocumento for the
 * registered document, and on "21" it stamps contingency fields and falls back to
 * EmisionDocumentoBTC. EmisionDocumentoBTC signs the XML locally with a PKCS12 key, appends a QR
 * URL, saves the file and posts it through enviarDocumentobtc. Each send first gets a bearer token
 * from obtenertoken, and the issuing methods report through RespuestaEdoc with string statuses
 * such as "1", "4", "21" and "401".
 */
package veltavex;

import Entidades.ConsultaDocumento;
import Entidades.RespuestaEdoc;
import Entidades.RespuestaEdocConsulta;
import Entidades.rFE;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Has no fields; the issuing methods reload Config.txt on each call, so calls share no state.
 */
public class Firmador {
    /**
     * Signs and sends one invoice, and mutates factura by setting dId, iAmb and dSeg. Config.txt
     * lines used by index: 0 certificate path, 1 encrypted keystore password, 5 output folder, 6
     * QR URL base, 7 environment value, 8 passed to the JWT builder, 9 send URL, 12 user, 13
     * encrypted password, 14 token URL. Returns Estado "4" on a missing certificate or any caught
     * failure; otherwise it returns the service reply.
     */
    public RespuestaEdoc EmisionDocumentoBTC(rFE factura) throws IOException {
		RespuestaEdoc respuesta = new RespuestaEdoc();
		File currentJavaJarFile = new File(Firmador.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		String currentJavaJarFilePath = currentJavaJarFile.getAbsolutePath();
		// Strips the jar's file name to leave its folder, e.g. /opt/app/x.jar gives /opt/app/.
		String currentRootDirectoryPath = currentJavaJarFilePath.replace(currentJavaJarFile.getName(), "");
		// The code-source path is URL-encoded, so %20 is turned back into a space: /opt/my%20app/
		// reads /opt/my app/Config.txt.
		List<String> lista = Utilidades.muestraContenido(currentRootDirectoryPath.replace("%20", " ")+ "Config.txt");
		String xmlString = null;
		Random random = new SecureRandom();
		// Security code in 0 to 999999998, used unpadded as text (42 becomes "42"); it feeds the
		// cufe and is stored in dSeg.
		Integer codigoseguridad = random.nextInt(999999999);
		// The cufe combines the document type, issuer RUC data, branch, issue date, number, point
		// of sale, emission type and the security code; it becomes dId and the output file name.
		String cufe = Utilidades.Generar_CUFE(factura.gDGen.iDoc,factura.gDGen.Emisor.gRucEmi.dTipoRuc, factura.gDGen.Emisor.gRucEmi.dRuc, factura.gDGen.Emisor.gRucEmi.dDV, factura.gDGen.Emisor.dSucEm, factura.gDGen.dFechaEm.toString(), factura.gDGen.dNroDF, factura.gDGen.dPtoFacDF, factura.gDGen.iTpEmis, 2, codigoseguridad.toString());
		try
		{
			factura.dId = cufe;
			// iAmb and dSeg are set before marshalling so they are part of the signed XML.
			factura.gDGen.iAmb = lista.get(7);
			factura.gDGen.dSeg = codigoseguridad.toString();
			JAXBContext jaxbContext = JAXBContext.newInstance(rFE.class);
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			StringWriter sw = new StringWriter();
			jaxbMarshaller.marshal(factura, sw);
			xmlString = sw.toString();
			// Dropping the ns2 prefix here and below turns <ns2:rFE xmlns:ns2="..."> into <rFE
			// xmlns="...">, so that namespace becomes the default and elements carry no prefix.
			xmlString = xmlString.replace("ns2:","");
			xmlString = xmlString.replace(":ns2","");
			XMLSignatureFactory xmlSignatureFactory = XMLSignatureFactory.getInstance("DOM");
			//Datos de la firma
			//settear transform
			Transform enveloped = xmlSignatureFactory.newTransform(Transform.ENVELOPED,(XMLStructure) null);
			//Digest method
			DigestMethod digestMethod = xmlSignatureFactory.newDigestMethod(DigestMethod.SHA256,null);
			//settear referencia
			String referencia = ""; //Para que firme todo el documento
			List<Transform> transforms = new ArrayList<>();
			transforms.add(enveloped);
			// Enveloped comes first so the Signature element is removed before the content is
			// canonicalized and digested.
			transforms.add(xmlSignatureFactory.newTransform(CanonicalizationMethod.EXCLUSIVE,(TransformParameterSpec) null));
			Reference reference = xmlSignatureFactory.newReference(referencia, digestMethod,Collections.synchronizedList(transforms), null, null);
			//settear signature Method
			SignatureMethod signatureMethod = xmlSignatureFactory.newSignatureMethod(SignatureMethod.RSA_SHA256, null);
			//Settear canonicalizacion
			CanonicalizationMethod canonicalizationMethod = xmlSignatureFactory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (XMLStructure) null);
			//Settear signature con lo que se creo
			SignedInfo signedInfo = xmlSignatureFactory.newSignedInfo(canonicalizationMethod, signatureMethod, Collections.singletonList(reference));
			// Cargar el certificado desde el keystore
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			File f = new File(lista.get(0));//Busqueda de la ruta del certificado
			// Returns before any keystore work with Estado "4"; factura has already been given its
			// dId, iAmb and dSeg.
			if (!f.exists()) {
				respuesta.MensajeRespuesta = "No se encontro la ruta del certificado";
				respuesta.Estado = "4";
				return respuesta; 
			}

			byte[] iv = new byte[16];
			String p12Password = Utilidades.decriptar("edocintegracion1",iv,lista.get(1));
			FileInputStream fis = new FileInputStream(f);
			keyStore.load(fis, p12Password.toCharArray());
			fis.close();
			Enumeration<String> aliases = keyStore.aliases();
			String alias = null;
			// All aliases are walked and the last one is kept, so with several entries the signer
			// is whichever the enumeration yields last.
			while (aliases.hasMoreElements()) // we are reading just one certificate in the
			// keystore
			{
				alias = aliases.nextElement();
			}
			Key key = keyStore.getKey(alias, p12Password.toCharArray());
			KeyPair keyPair = null;
			// keyPair is only built when the alias holds a private key; the signing context below
			// reads its private half.
			if (key instanceof PrivateKey) {
				// Get certificate of public key
				Certificate cert = keyStore.getCertificate(alias);
				// Get public key
				PublicKey publicKey = cert.getPublicKey();
				// Return a key pair
				keyPair = new KeyPair(publicKey, (PrivateKey) key);
			}
			X509Certificate x509 = (X509Certificate) keyStore.getCertificate(alias);
			// Key info factory
			KeyInfoFactory keyInfoFactory = xmlSignatureFactory.getKeyInfoFactory();
			List<Object> x509Content = new ArrayList<>();
			x509Content.add(x509);
			// X509Data carries both the certificate and its subject name in RFC 2253 form.
			x509Content.add(x509.getSubjectX500Principal().getName());
			X509Data x509Data = keyInfoFactory.newX509Data(x509Content);
			KeyInfo keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(x509Data));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps element namespaces in the DOM, which signing and exclusive
			// canonicalization work on.
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(xmlString)));
			// Using the root element as parent makes sign() add the Signature as the root's last
			// child.
			DOMSignContext domSignContext = new DOMSignContext(keyPair.getPrivate(), document.getDocumentElement());
			XMLSignature xmlSignature = xmlSignatureFactory.newXMLSignature(signedInfo, keyInfo);
			xmlSignature.sign(domSignContext);
			Base64 codec = new Base64();
			// The reference digest is only filled in by sign(); its Base64 text goes into both the
			// JWT and the QR URL.
			byte[] encoded = codec.encode(reference.getDigestValue());
			String encodedStr = new String(encoded);
			String jwt = Utilidades.GenerarJsonWebToken_QR(factura.dId,lista.get(7),encodedStr,lista.get(8));
			// With base B, id C, environment 1, digest D and token J this gives
			// BchFE=C&iAmb=1&digestValue=D&jwt=J, so the base line must supply its own ? or &
			// separator.
			String UrlCodeQR = lista.get(6) + "chFE=" + factura.dId + "&iAmb=" + lista.get(7) + "&digestValue=" + encodedStr + "&jwt=" +jwt;
			Element gNoFirm = document.createElement("gNoFirm");
			Element dQRCode = document.createElement("dQRCode");
			CDATASection data = document.createCDATASection(UrlCodeQR);
			dQRCode.appendChild(data);
			gNoFirm.appendChild(dQRCode);
			// gNoFirm is appended after signing, so it follows the Signature and was not part of
			// the digested content.
			document.getDocumentElement().appendChild(gNoFirm);
			OutputStream outputStream = new FileOutputStream(lista.get(5) + cufe + ".xml");
			DOMSource domSource = new DOMSource(document);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			// The same DOM is serialized twice: first to the file, then to writer for the XML that
			// is returned and sent.
			transformer.transform(domSource, new StreamResult(outputStream));
			outputStream.close();
			transformer.transform(domSource, result);
			respuesta.Estado = "1";
			respuesta.UrlCodeQR =  UrlCodeQR;
			respuesta.Cufe = cufe;
			respuesta.XML = writer.toString();
			String clave = "edocintegracion1";
			byte[] iv2 = new byte[16];
			String urlenvio = lista.get(9);
			String valor = lista.get(13);
			String contrasena = Utilidades.decriptar(clave,iv2,valor);
			// The service reply replaces respuesta; the Cufe, UrlCodeQR and XML set above fill the
			// fields it does not carry, so a contingency reply still holds the signed document.
			respuesta = enviarDocumentobtc(respuesta.XML,urlenvio,lista.get(14),lista.get(12),contrasena);
			if (respuesta.Cufe == null) respuesta.Cufe = cufe;
			if (respuesta.UrlCodeQR == null) respuesta.UrlCodeQR = UrlCodeQR;
			if (respuesta.XML == null) respuesta.XML = writer.toString();
			return respuesta;
		} catch (KeyStoreException | IOException | JAXBException | 
			CertificateException | NoSuchAlgorithmException |
			InvalidAlgorithmParameterException | 
			UnrecoverableKeyException | 
			MarshalException | XMLSignatureException | 
			ParserConfigurationException | TransformerException | 
			SAXException ex)
		{
			// Any of these failures ends with Estado "4" and the exception message, which
			// EmisionDocumentoBTB returns as is.
			Logger.getLogger(VELTAVEX.class.getName()).log(Level.SEVERE, null, ex);
			respuesta.Estado = "4";
			respuesta.MensajeRespuesta = ex.getMessage();
			return respuesta;
		}

	}
    /**
     * Sends the invoice unsigned and acts on the reply: "15" triggers a lookup of the already
     * registered document, "21" switches the invoice to contingency and signs it locally, and any
     * other reply is returned as received.
     */
    public RespuestaEdoc EmisionDocumentoBTB(rFE factura) {
	RespuestaEdoc respuesta = new RespuestaEdoc();
	try {
		File currentJavaJarFile = new File(Firmador.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		String currentJavaJarFilePath = currentJavaJarFile.getAbsolutePath();
		String currentRootDirectoryPath = currentJavaJarFilePath.replace(currentJavaJarFile.getName(), "");
		List<String> lista = Utilidades.muestraContenido(currentRootDirectoryPath.replace("%20", " ")+ "Config.txt");
		String clave = "edocintegracion1";
		//Obtener contraseña en base a la clave

		byte[] iv = new byte[16];
		String urlenvio = lista.get(9);
		String valor = lista.get(13);
		String contrasena = Utilidades.decriptar(clave,iv,valor);
		respuesta = enviarDocumento(factura,urlenvio,lista.get(14),lista.get(12),contrasena);
		if(respuesta.Estado.equals("15"))//Validar si el cufe ya está registrado
		{
			RespuestaEdoc respuestacon;
			//Validar
			String urlconsulta = lista.get(16)+"/EstadoDocumentoPorCriterios";
			// The lookup token comes from the same endpoint with Id 3 instead of 1, e.g. T?Id=1
			// becomes T?Id=3; a URL without ?Id=1 is used unchanged.
			String urltoken = lista.get(14).replace("?Id=1","?Id=3");
			// The lookup is keyed by issuer RUC, document type, branch, point of sale and number,
			// not by cufe.
			ConsultaDocumento doc = new ConsultaDocumento();
			doc.RucEmisor = factura.gDGen.Emisor.gRucEmi.dRuc;
			doc.dNroDF = factura.gDGen.dNroDF;
			doc.dPtoFacDF = factura.gDGen.dPtoFacDF;
			doc.dSucEm = factura.gDGen.Emisor.dSucEm;
			doc.iDoc = factura.gDGen.iDoc;
			respuestacon = consultarDocumento(doc,urlconsulta,urltoken,lista.get(12),contrasena);
			// A lookup that cannot connect or is refused adds nothing, so the original "15" reply
			// is returned; otherwise the lookup's status and cufe replace it.
			if (respuestacon.Estado.equals("21") || respuestacon.Estado.equals("401"))
			{
				return respuesta; 
				// en caso de haber respuesta que el cufe ya está registrado se debe mostrar
				//el mensaje del intento de enviar la facturación pero si no hay respuesta es que no esta registrado
			}
			else
			{
				return respuestacon;
			}
		}
		else
		{
			if(respuesta.Estado.equals("21"))
			{
				try {
					// Local clock time is formatted without a zone and always given a fixed -05:00
					// suffix, whatever the JVM's time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					String fecha = sdf.format(new Date())+"-05:00";
					factura.gDGen.dFechaCont = fecha ;
					factura.gDGen.dMotCont  = "Sin internet problemas en el sistema de facturación";
					// Emission type 01 becomes 02 and 03 becomes 04; the checks run in sequence,
					// but 02 never matches the second one, so a type moves one step at most and
					// other values stay as they are.
					if(factura.gDGen.iTpEmis.equals("01"))
					{
						factura.gDGen.iTpEmis  = "02";
					}
					if(factura.gDGen.iTpEmis.equals("03"))
					{
						factura.gDGen.iTpEmis = "04";
					}
					// A local failure (Estado "4") is returned as it is; any other reply is
					// overwritten so the caller sees contingency "21".
					respuesta = EmisionDocumentoBTC(factura);
					if ("4".equals(respuesta.Estado)) return respuesta;
					respuesta.CodigoError = "21";
					respuesta.MensajeRespuesta = "Estamos en contingencia";
					respuesta.Estado = "21";
					return respuesta;
				} catch (IOException ex) {
					Logger.getLogger(Firmador.class.getName()).log(Level.SEVERE, null, ex);
					respuesta.CodigoError = "00";
					respuesta.MensajeRespuesta = ex.getMessage();
					return respuesta;
				}
					
			}
			else
			{
				return respuesta;
			}
		}
	} catch (IOException ex) {
		// Keeps the response held at that point with only the message added; Estado is not changed
		// here.
		Logger.getLogger(Firmador.class.getName()).log(Level.SEVERE, null, ex);
		respuesta.MensajeRespuesta = ex.getMessage();
		return respuesta;
	}
	}   
    /**
     * Posts an already signed XML string. Unlike enviarDocumento, any non-200 status other than
     * 401 maps to "21", so EmisionDocumentoBTC reports contingency rather than the raw code.
     */
    public RespuestaEdoc enviarDocumentobtc(String factura,String url,String urltoken,String usuario,String contrasena){
        RespuestaEdoc respuesta = new RespuestaEdoc();
        try {
                    String token = obtenertoken(urltoken,usuario,contrasena);
                    // null means the token endpoint gave 404, another error status or could not be
                    // reached.
                    if (token == null){
                        respuesta.Estado = "21";
                        respuesta.MensajeRespuesta = "No se pudo comunicar con edoc";
                        return respuesta;
                    }
                    // An empty token means the token endpoint answered 401.
                    if (token.equals("")){
                        respuesta.Estado = "401";
                        respuesta.MensajeRespuesta = "Credenciales invalidas";
                        return respuesta;
                    }
                    String authHeaderValue = "Bearer " + token;
                    URL serverAddress = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) serverAddress.openConnection();
                    conn.setRequestProperty( "Content-Type", "application/json");
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty( "Accept", "application/json");
                    conn.setRequestProperty("Authorization", authHeaderValue);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setReadTimeout(1000000000);
                    OutputStream os = conn.getOutputStream();
                    os.write(factura.getBytes(StandardCharsets.UTF_8));
                    // getResponseCode sends the request and caches the status, so the repeated
                    // calls below do not resend it.
                    conn.getResponseCode();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                    {
                        respuesta.Estado = "401";
                        respuesta.MensajeRespuesta = "Credenciales invalidas";
                        return respuesta;
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    respuesta.Estado = "21";
                    respuesta.MensajeRespuesta = "No se pudo comunicar con edoc";
                    return respuesta;

                    }
                    InputStreamReader in = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(in);
                    String output;
                     // Each line replaces respuesta, so only the last JSON line counts; an empty
                     // body leaves the fresh response.
                     while ((output = br.readLine()) != null) {
                        Gson g = new Gson();
                        respuesta = g.fromJson(output,RespuestaEdoc.class);
                        System.out.print(respuesta.Cufe);

                    }
                    conn.disconnect();
            
        } catch (MalformedURLException ex) {
            // On a URL failure a fresh RespuestaEdoc is returned with no fields set here.
            Logger.getLogger(ConsumirAPI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            // I/O failures, including a refused connection, count as contingency "21".
            Logger.getLogger(ConsumirAPI.class.getName()).log(Level.SEVERE, null, ex);
            respuesta.Estado = "21";
            respuesta.MensajeRespuesta = "No se pudo comunicar con edoc";
        }

        return respuesta;
    }
    /**
     * Status mapping: token null, HTTP 404 or a connection failure gives "21", which
     * EmisionDocumentoBTB treats as contingency. An empty token or HTTP 401 gives "401". Any other
     * non-200 code is returned as its number, e.g. 500 gives "500".
     */
    public RespuestaEdoc enviarDocumento(rFE factura,String url,String urltoken,String usuario,String contrasena){
			RespuestaEdoc respuesta = new RespuestaEdoc();
			try {

				JAXBContext jaxbContext = JAXBContext.newInstance(rFE.class);
				Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
				jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				// Adds an xsi:schemaLocation attribute with this value to the root element.
				jaxbMarshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION,"http://www.w3.org/2001/XMLSchema");
				StringWriter sw = new StringWriter();
				jaxbMarshaller.marshal(factura, sw);
				String xmlString = sw.toString();
				// Same prefix stripping as in EmisionDocumentoBTC, so both paths send the
				// namespace as the default.
				xmlString = xmlString.replace("ns2:","");
				xmlString = xmlString.replace(":ns2","");
				String token = obtenertoken(urltoken,usuario,contrasena);
				if (token == null){
					respuesta.Estado = "21";
					respuesta.MensajeRespuesta = "No se pudo comunicar con edoc";
					return respuesta;
				}
				if (token.equals("")){
					respuesta.Estado = "401";
					respuesta.MensajeRespuesta = "Credenciales invalidas";
					return respuesta;
				}
				String authHeaderValue = "Bearer " + token;
				URL serverAddress = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) serverAddress.openConnection();
				conn.setRequestProperty( "Content-Type", "application/json");
				conn.setRequestMethod("POST");
				conn.setRequestProperty( "Accept", "application/json");
				conn.setRequestProperty("Authorization", authHeaderValue);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				OutputStream os = conn.getOutputStream();
				os.write(xmlString.getBytes(StandardCharsets.UTF_8));
				// codigo keeps the first status so the raw number can become Estado when none of
				// the cases below match.
				int codigo = conn.getResponseCode();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
				{
					respuesta.Estado = "401";
					respuesta.MensajeRespuesta = "Credenciales invalidas";
					return respuesta;
				}

				if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					respuesta.Estado = "21";
					respuesta.MensajeRespuesta = "No se pudo comunicar con edoc";
					return respuesta;
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					respuesta.Estado = String.valueOf(codigo);
					return respuesta;
				}
				InputStreamReader in = new InputStreamReader(conn.getInputStream());
				BufferedReader br = new BufferedReader(in);
				String output;
				while ((output = br.readLine()) != null) {
					Gson g = new Gson();
					respuesta = g.fromJson(output,RespuestaEdoc.class);
					System.out.print(respuesta.Cufe);

				}
				conn.disconnect();
			} catch (MalformedURLException ex) {
				// A malformed send URL returns the fresh response with no status set by this
				// method.
				Logger.getLogger(ConsumirAPI.class.getName()).log(Level.SEVERE, null, ex);
			} catch (IOException ex) {
				Logger.getLogger(ConsumirAPI.class.getName()).log(Level.SEVERE, null, ex);
				respuesta.Estado = "21";
				respuesta.MensajeRespuesta = "No se pudo comunicar con edoc";
			} catch (JAXBException ex) {
				// A marshalling failure also returns the fresh response with no status set here.
				Logger.getLogger(Firmador.class.getName()).log(Level.SEVERE, null, ex);
			}

			return respuesta;
    }
    /**
     * Fetches a bearer token with HTTP Basic auth. Returns "" on 401, and null on 404, a malformed
     * URL or any I/O failure, which includes other 4xx and 5xx codes because getInputStream throws
     * for them. Otherwise returns the token field of the last JSON line.
     */
    public static String obtenertoken(String urltoken,String usuario,String contrasena) {
		Token token = new Token();
        try {
                    String auth = usuario + ":" + contrasena;
                    // E.g. user u and password p: "u:p" encodes to dTpw, sent as Basic dTpw.
                    byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(StandardCharsets.UTF_8));
                    String authHeaderValue = "Basic " + new String(encodedAuth);
                    URL serverAddress = new URL(urltoken);
                    HttpURLConnection conn = (HttpURLConnection) serverAddress.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty( "Accept", "application/json");
                    conn.setRequestProperty("Authorization", authHeaderValue);
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                    {
                        return "";
                    }
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        return null;
                    }
                    InputStreamReader in = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(in);
                    String output;
                    while ((output = br.readLine()) != null) {
                    Gson g = new Gson();
                    token = g.fromJson(output,Token.class);
                   }
                    conn.disconnect();
        } catch (MalformedURLException ex) {
            Logger.getLogger(ConsumirAPI.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException ex) {
            Logger.getLogger(ConsumirAPI.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        // token starts as an empty Token, so an empty body returns its null token field.
        return token.token;
        }
    /**
     * Looks up a document's registration and copies the reply into a RespuestaEdoc: cufe,
     * authorization date, QR URL, status from estadoEdoc, error code and message. Status 401 gives
     * "401"; 404 and I/O failures give "21", the latter with no message.
     */
    public RespuestaEdoc consultarDocumento(ConsultaDocumento Doc,String url,String urltoken,String usuario,String contrasena){
		RespuestaEdoc respuesta = new RespuestaEdoc();
		RespuestaEdocConsulta respuestaconsulta = new RespuestaEdocConsulta();
		Gson g = new Gson();
		try {
			String token = obtenertoken(urltoken,usuario,contrasena);
			if (token == null)
			{
				respuesta.Estado = "21";
				respuesta.MensajeRespuesta = "No se pudo comunicar con edoc";
				return respuesta;
			}
			if (token.equals("")){
				respuesta.Estado = "401";
				respuesta.MensajeRespuesta = "Credenciales invalidas";
				return respuesta;
			}
			String authHeaderValue = "Bearer " + token;
			// Criteria go into the query string as they are, e.g.
			// U?RucEmisor=R&iDoc=01&dSucEm=0001&dPtoFacDF=001&dNroDF=0000000001.
			url = url+"?RucEmisor="+Doc.RucEmisor+"&iDoc="+Doc.iDoc +"&dSucEm="+Doc.dSucEm+"&dPtoFacDF="+Doc.dPtoFacDF+"&dNroDF="+Doc.dNroDF;
			Map<String, String> parameters = new HashMap<>();
			URL serverAddress = new URL(url);
			HttpURLConnection connection = (HttpURLConnection)serverAddress.openConnection();
			connection.setRequestProperty( "Content-Type", "application/json");
			connection.setRequestMethod("POST");
			connection.setRequestProperty( "Accept", "application/json");
			connection.setRequestProperty("Authorization", authHeaderValue);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// The POST body is built from an empty map; the criteria travel only in the query
			// string.
			String para = ParameterStringBuilder.getParamsString(parameters);
			connection.getOutputStream().write(para.getBytes());
			connection.getResponseCode();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				respuesta.Estado = "401";
				respuesta.MensajeRespuesta = "Credenciales invalidas";
				return respuesta;
			}
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				respuesta.Estado = "21";
				respuesta.MensajeRespuesta = "No se pudo comunicar con edoc";
				return respuesta;
			}
			// Other error statuses make getInputStream throw, which lands in the catch as "21".
			InputStreamReader in = new InputStreamReader(connection.getInputStream());
			BufferedReader br = new BufferedReader(in);
			String output;
			// The last JSON line wins; an empty body leaves respuestaconsulta with its initial
			// values, which are then copied.
			while ((output = br.readLine()) != null) {
				respuestaconsulta = g.fromJson(output,RespuestaEdocConsulta.class);
			}
			respuesta.Cufe = respuestaconsulta.cufe;
			respuesta.FechaAutorizacion = respuestaconsulta.fechaAutorizacion;
			respuesta.UrlCodeQR = respuestaconsulta.urlCodeQR;
			respuesta.Estado = respuestaconsulta.estadoEdoc;
			respuesta.CodigoError = respuestaconsulta.codigoError;
			respuesta.MensajeRespuesta = respuestaconsulta.errorEDOC;
			connection.disconnect();
			return respuesta;
		} catch (IOException ex) {
			Logger.getLogger(Firmador.class.getName()).log(Level.SEVERE, null, ex);
			respuesta.Estado = "21";
			return respuesta;
		}

	}
}
