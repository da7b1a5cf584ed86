/*
 * Runs Firmador's token, send, query and emission calls against JDK HttpServer peers on loopback
 * that answer fixed statuses and bodies and record what they receive. Emission tests first write a
 * Config.txt that points at those peers, at a fresh output folder and at a keystore that keytool
 * makes once for the class. They then check the reply, the written XML, its signature and the QR
 * link. Recorded requests, servers and the output folder are new for each test, and the servers
 * are stopped after it; Config.txt is one shared file, so each emission test rewrites it first.
 */
package veltavex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import Entidades.ConsultaDocumento;
import Entidades.RespuestaEdoc;
import Entidades.rFE;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Firmador's jobs against a loopback HttpServer peer, as a caller runs them.
 */
class FirmadorTest {
    /**
     * Body the token peers return: obtenertoken is expected to yield its token field, which
     * reappears as "Bearer tk1" on sends.
     */
    static final String TOKEN = "{\"token\":\"tk1\",\"expedido\":\"a\",\"expira\":\"b\"}";
    /**
     * Written to Config.txt as the QR key, then used to verify the jwt in the QR link.
     */
    static final String CLAVE_JWT = "clave-jwt-de-prueba";
    /**
     * Static, so it is created once and shared by every test, like the keystore inside it.
     */
    @TempDir static Path almacen;
    static Path p12;

    /**
     * New for each test, so listing it shows only that test's written files.
     */
    @TempDir Path salida;
    /**
     * Concurrent because handlers run on server threads. The keys are the path for the body,
     * path+"?" for the raw query and path+"@" for Authorization, and a later request to the same
     * path overwrites them.
     */
    final Map<String, String> recibido = new ConcurrentHashMap<>();
    final List<HttpServer> servidores = new ArrayList<>();
    final Firmador firmador = new Firmador();

    @BeforeAll
    static void certificado() throws Exception {
        p12 = almacen.resolve("firma.p12");
        // The running JDK's keytool makes a PKCS12 store with one RSA key under alias firma; its
        // password clave123 is what cifrar puts in Config.txt and what reloads the store for
        // signature checks.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "firma",
                "-keyalg", "RSA", "-keysize", "2048", "-storetype", "PKCS12", "-keystore", p12.toString(),
                "-storepass", "clave123", "-keypass", "clave123", "-dname", "CN=Prueba", "-validity", "30")
                .inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    @AfterEach
    void parar() {
        // stop(0) closes each server without waiting on open exchanges.
        servidores.forEach(s -> s.stop(0));
    }

    /** Starts a peer: triples of path, status and body; records each request's body, query and Authorization. */
    String peer(Object... rutas) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Arguments come as triples of path, status and body; with none, the server only provides
        // a live base URL.
        for (int i = 0; i < rutas.length; i += 3) {
            String ruta = (String) rutas[i];
            int codigo = (Integer) rutas[i + 1];
            byte[] cuerpo = ((String) rutas[i + 2]).getBytes(UTF_8);
            // Contexts match by path prefix, so /token also serves /token?Id=1, and the query is
            // read separately.
            server.createContext(ruta, ex -> {
                recibido.put(ruta, new String(ex.getRequestBody().readAllBytes(), UTF_8));
                // String.valueOf stores a missing query or header as the text "null", since
                // ConcurrentHashMap rejects null values.
                recibido.put(ruta + "?", String.valueOf(ex.getRequestURI().getRawQuery()));
                recibido.put(ruta + "@", String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
                // -1 sends no body, whereas 0 would switch the exchange to chunked encoding.
                ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
                ex.getResponseBody().write(cuerpo);
                ex.close();
            });
        }
        server.start();
        servidores.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A loopback URL on which nothing listens. */
    static String cerrado() throws Exception {
        // The socket closes on return, so the URL names a port where connections are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    static String cifrar(String texto) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Same key, mode and IV that UtilidadesTest gives decriptar, so decriptar returns texto
        // from this output.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("edocintegracion1".getBytes(UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return Base64.getEncoder().encodeToString(c.doFinal(texto.getBytes(UTF_8)));
    }

    /** Writes the Config.txt that Firmador reads, beside target/classes. */
    void config(String base, String certificado) throws Exception {
        // Entry i becomes line i+1; blank entries keep every setting at its position.
        String[] l = new String[17];
        Arrays.fill(l, "");
        l[0] = certificado;
        l[1] = cifrar("clave123");
        // Ends in a separator: the emission tests expect CUFE.xml directly inside salida.
        l[5] = salida.toString() + File.separator;
        // Ends in "?" because the QR link is expected to continue with chFE=.
        l[6] = base + "/qr?";
        l[7] = "2";
        l[8] = CLAVE_JWT;
        l[9] = base + "/enviar";
        l[12] = "usuario";
        l[13] = cifrar("secreta");
        // Holds Id=1, yet BTB is expected to request Id=3.
        l[14] = base + "/token?Id=1";
        l[16] = base + "/consulta";
        // Firmador's code source is the compiled-classes folder, and resolveSibling puts
        // Config.txt in its parent, overwriting earlier writes.
        File clases = new File(Firmador.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Files.write(clases.toPath().resolveSibling("Config.txt"), Arrays.asList(l));
    }

    /**
     * dNombEm is checked for in the sent XML; dNroDF "42" is expected among the lookup criteria
     * after a repeat; the contingency test expects iTpEmis to become "02" on this same object.
     */
    static rFE factura() {
        rFE f = new rFE();
        f.gDGen.iTpEmis = "01";
        f.gDGen.iDoc = "01";
        f.gDGen.dNroDF = "42";
        f.gDGen.dPtoFacDF = "001";
        f.gDGen.dFechaEm = "2026-12-17T10:00:00-05:00";
        f.gDGen.Emisor.gRucEmi.dTipoRuc = "2";
        f.gDGen.Emisor.gRucEmi.dRuc = "155596713-2-2015";
        f.gDGen.Emisor.gRucEmi.dDV = "59";
        f.gDGen.Emisor.dSucEm = "0001";
        f.gDGen.Emisor.dNombEm = "Comercial Panamá";
        return f;
    }

    @Test
    void obtenertokenDaElTokenVacioEn401YNullEn404() throws Exception {
        // 200 gives the token field, 401 an empty string and 404 null.
        String base = peer("/ok", 200, TOKEN, "/no", 401, "", "/nada", 404, "");
        assertEquals("tk1", Firmador.obtenertoken(base + "/ok?Id=1", "usuario", "secreta"));
        // Basic credentials are the Base64 of user:password in UTF-8.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("usuario:secreta".getBytes(UTF_8)), recibido.get("/ok@"));
        assertEquals("", Firmador.obtenertoken(base + "/no", "usuario", "secreta"));
        assertNull(Firmador.obtenertoken(base + "/nada", "usuario", "secreta"));
    }

    @Test
    void enviarDocumentoPostaElXmlSinNs2YTraduceLosCodigos() throws Exception {
        String base = peer("/token", 200, TOKEN, "/enviar", 200, "{\"Estado\":\"1\",\"Cufe\":\"FE1\"}",
                "/e401", 401, "", "/e404", 404, "", "/e500", 500, "", "/sintoken", 404, "");
        RespuestaEdoc r = firmador.enviarDocumento(factura(), base + "/enviar", base + "/token", "usuario", "secreta");
        assertEquals("1", r.Estado);
        assertEquals("FE1", r.Cufe);
        assertEquals("Bearer tk1", recibido.get("/enviar@"));
        String xml = recibido.get("/enviar");
        // There must be no ns2 prefix, and the accented name must arrive intact.
        assertFalse(xml.contains("ns2"));
        assertTrue(xml.contains("Comercial Panamá"));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Element raiz = dbf.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
        assertEquals("rFE", raiz.getLocalName());
        assertEquals("http://dgi-fep.mef.gob.pa", raiz.getNamespaceURI());
        // A 401 or 500 passes through as Estado; a 404, a failed token request (/sintoken) or a
        // refused connection becomes "21".
        assertEquals("401", firmador.enviarDocumento(factura(), base + "/e401", base + "/token", "usuario", "secreta").Estado);
        assertEquals("21", firmador.enviarDocumento(factura(), base + "/e404", base + "/token", "usuario", "secreta").Estado);
        assertEquals("500", firmador.enviarDocumento(factura(), base + "/e500", base + "/token", "usuario", "secreta").Estado);
        assertEquals("21", firmador.enviarDocumento(factura(), base + "/enviar", base + "/sintoken", "usuario", "secreta").Estado);
        assertEquals("21", firmador.enviarDocumento(factura(), cerrado() + "/enviar", base + "/token", "usuario", "secreta").Estado);
    }

    @Test
    void enviarDocumentobtcDa21EnTodoNo200SalvoEl401() throws Exception {
        String base = peer("/token", 200, TOKEN, "/enviar", 200, "{\"Estado\":\"1\",\"Cufe\":\"FE2\"}",
                "/e401", 401, "", "/e500", 500, "");
        // The given string is posted unchanged.
        RespuestaEdoc r = firmador.enviarDocumentobtc("<rFE>Panamá</rFE>", base + "/enviar", base + "/token", "usuario", "secreta");
        assertEquals("FE2", r.Cufe);
        assertEquals("<rFE>Panamá</rFE>", recibido.get("/enviar"));
        // Unlike enviarDocumento, a refused connection or a 500 gives "21", and only 401 passes
        // through.
        assertEquals("21", firmador.enviarDocumentobtc("<rFE/>", cerrado() + "/enviar", base + "/token", "usuario", "secreta").Estado);
        assertEquals("401", firmador.enviarDocumentobtc("<rFE/>", base + "/e401", base + "/token", "usuario", "secreta").Estado);
        assertEquals("21", firmador.enviarDocumentobtc("<rFE/>", base + "/e500", base + "/token", "usuario", "secreta").Estado);
    }

    @Test
    void consultarDocumentoPoneLosCriteriosEnLaUrlYMapeaLaRespuesta() throws Exception {
        // estadoEdoc is expected in Estado and errorEDOC in MensajeRespuesta; the other fields map
        // by name.
        String base = peer("/token", 200, TOKEN, "/consulta", 200, "{\"estadoEdoc\":\"2\",\"cufe\":\"FE3\",\"fechaAutorizacion\":\"hoy\","
                + "\"urlCodeQR\":\"qr\",\"codigoError\":\"0\",\"errorEDOC\":\"bien\"}");
        ConsultaDocumento c = new ConsultaDocumento();
        c.RucEmisor = "155-2";
        c.iDoc = "01";
        c.dSucEm = "0001";
        c.dPtoFacDF = "001";
        c.dNroDF = "42";
        RespuestaEdoc r = firmador.consultarDocumento(c, base + "/consulta", base + "/token", "usuario", "secreta");
        // The criteria arrive in this fixed order; no value needs percent-encoding, so raw and
        // decoded forms match.
        assertEquals("RucEmisor=155-2&iDoc=01&dSucEm=0001&dPtoFacDF=001&dNroDF=42", recibido.get("/consulta?"));
        assertEquals(Arrays.asList("2", "FE3", "hoy", "qr", "0", "bien"),
                Arrays.asList(r.Estado, r.Cufe, r.FechaAutorizacion, r.UrlCodeQR, r.CodigoError, r.MensajeRespuesta));
    }

    @Test
    void emisionBTBAnteUn15ConsultaElDocumentoRegistrado() throws Exception {
        // Estado 15 makes EmisionDocumentoBTB look the document up instead of returning this
        // reply.
        String repetido = "{\"Estado\":\"15\",\"CodigoError\":\"15\",\"MensajeRespuesta\":\"ya registrado\"}";
        String base = peer("/token", 200, TOKEN, "/enviar", 200, repetido,
                "/consulta/EstadoDocumentoPorCriterios", 200, "{\"estadoEdoc\":\"1\",\"cufe\":\"FE4\"}");
        config(base, p12.toString());
        RespuestaEdoc r = firmador.EmisionDocumentoBTB(factura());
        assertEquals("1", r.Estado);
        assertEquals("FE4", r.Cufe);
        assertEquals("Id=3", recibido.get("/token?"));
        // The lookup uses the consulta base plus /EstadoDocumentoPorCriterios.
        assertTrue(recibido.get("/consulta/EstadoDocumentoPorCriterios?").contains("dNroDF=42"));

        // When the lookup gives 404, the original 15 reply comes back unchanged.
        base = peer("/token", 200, TOKEN, "/enviar", 200, repetido, "/consulta/EstadoDocumentoPorCriterios", 404, "");
        config(base, p12.toString());
        r = firmador.EmisionDocumentoBTB(factura());
        assertEquals("15", r.Estado);
        assertEquals("ya registrado", r.MensajeRespuesta);
    }

    @Test
    void emisionBTBSinServicioEntraEnContingencia() throws Exception {
        // Every configured URL hits the closed port, so token and send both fail.
        String base = cerrado();
        config(base, p12.toString());
        rFE f = factura();
        RespuestaEdoc r = firmador.EmisionDocumentoBTB(f);
        assertEquals("21", r.Estado);
        assertEquals("Estamos en contingencia", r.MensajeRespuesta);
        // The caller's own rFE is expected to change.
        assertEquals("02", f.gDGen.iTpEmis);
        File[] escritos = salida.toFile().listFiles();
        assertEquals(1, escritos.length);
        String xml = Files.readString(escritos[0].toPath());
        assertTrue(xml.contains("<iTpEmis>02</iTpEmis>"));
        assertTrue(xml.contains("<dFechaCont>") && xml.contains("<dMotCont>"));
        // File text, reply XML and QR link all share the CUFE that names the file.
        assertEquals(r.Cufe + ".xml", escritos[0].getName());
        assertEquals(xml, r.XML);
        assertTrue(r.UrlCodeQR.startsWith(base + "/qr?chFE=" + r.Cufe + "&"));

        // A keystore path that does not exist is expected to give Estado 4.
        config(base, salida.resolve("no-existe.p12").toString());
        r = firmador.EmisionDocumentoBTB(factura());
        assertEquals("4", r.Estado);
        assertEquals("No se encontro la ruta del certificado", r.MensajeRespuesta);
    }

    @Test
    void emisionBTCFirmaEscribeYEnviaElXml() throws Exception {
        String base = peer("/token", 200, TOKEN, "/enviar", 200, "{\"Estado\":\"1\",\"Cufe\":\"del servicio\"}");
        config(base, p12.toString());
        RespuestaEdoc r = firmador.EmisionDocumentoBTC(factura());
        assertEquals("1", r.Estado);
        // Cufe comes from the service answer, not the local dId.
        assertEquals("del servicio", r.Cufe);

        File[] escritos = salida.toFile().listFiles();
        assertEquals(1, escritos.length);
        assertEquals(Files.readString(escritos[0].toPath()), recibido.get("/enviar"));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(escritos[0]);
        // The wildcard namespace is used because the elements are namespaced; dId holds the CUFE
        // that names the file.
        String cufe = doc.getElementsByTagNameNS("*", "dId").item(0).getTextContent();
        assertEquals(cufe + ".xml", escritos[0].getName());
        assertEquals("2", doc.getElementsByTagNameNS("*", "iAmb").item(0).getTextContent());

        Element gNoFirm = (Element) doc.getElementsByTagNameNS("*", "gNoFirm").item(0);
        Map<String, String> qr = new HashMap<>();
        // Strips the QR base and splits on & and the first =, with no URL decoding.
        for (String par : gNoFirm.getTextContent().trim().substring((base + "/qr?").length()).split("&")) {
            qr.put(par.substring(0, par.indexOf('=')), par.substring(par.indexOf('=') + 1));
        }
        // The signature is expected to verify once gNoFirm, which carries the QR built from its
        // digest, is removed.
        gNoFirm.getParentNode().removeChild(gNoFirm);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12.toFile())) {
            ks.load(in, "clave123".toCharArray());
        }
        X509Certificate cert = (X509Certificate) ks.getCertificate("firma");
        DOMValidateContext ctx = new DOMValidateContext(cert.getPublicKey(), doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
        assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx));

        // Both the QR parameter and the jwt claim must equal the first DigestValue.
        String digest = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "DigestValue").item(0).getTextContent();
        assertEquals(cufe, qr.get("chFE"));
        assertEquals(digest, qr.get("digestValue"));
        // verify throws unless the jwt was signed HS256 with CLAVE_JWT.
        DecodedJWT jwt = JWT.require(Algorithm.HMAC256(CLAVE_JWT)).build().verify(qr.get("jwt"));
        assertEquals(cufe, jwt.getClaim("chFE").asString());
        assertEquals(digest, jwt.getClaim("digestValue").asString());
    }

    @Test
    void emisionBTCSinCertificadoDaEstado4() throws Exception {
        // A route-less peer gives a live URL; the missing keystore alone is expected to give
        // Estado 4.
        config(peer(), salida.resolve("no-existe.p12").toString());
        RespuestaEdoc r = firmador.EmisionDocumentoBTC(factura());
        assertEquals("4", r.Estado);
        assertEquals("No se encontro la ruta del certificado", r.MensajeRespuesta);
    }
}
