// Stand-in for the edoc web service, which can't be had here: JDK only, on loopback, state in memory.
// Start: java stubs/EdocService.java PORT USER PASSWORD
// Paths (Config.txt lines 14, 9 and 16): GET /token?Id=1|3, POST /enviar, POST /consulta/EstadoDocumentoPorCriterios.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;

public class EdocService {
    static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    static final Map<String, Map<String, String>> documentos = new ConcurrentHashMap<>();
    static final SecureRandom azar = new SecureRandom();

    public static void main(String[] args) throws IOException {
        String basic = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/token", ex -> {
            if (!basic.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                responder(ex, 401, "");
                return;
            }
            byte[] b = new byte[24];
            azar.nextBytes(b);
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
            tokens.add(token);
            OffsetDateTime ahora = OffsetDateTime.now();
            responder(ex, 200, json("token", token, "expedido", ahora.toString(), "expira", ahora.plusHours(1).toString()));
        });
        server.createContext("/enviar", ex -> {
            if (!autorizado(ex)) return;
            Map<String, String> d = new HashMap<>();
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody());
                XPath xp = XPathFactory.newInstance().newXPath();
                d.put("RucEmisor", xp.evaluate("/rFE/gDGen/gEmis/gRucEmi/dRuc", doc));
                for (String campo : new String[] {"iDoc", "dPtoFacDF", "dNroDF"}) {
                    d.put(campo, xp.evaluate("/rFE/gDGen/" + campo, doc));
                }
                d.put("dSucEm", xp.evaluate("/rFE/gDGen/gEmis/dSucEm", doc));
                d.put("dId", xp.evaluate("/rFE/dId", doc));
                d.put("dQRCode", xp.evaluate("/rFE/gNoFirm/dQRCode", doc).trim());
            } catch (Exception e) {
                responder(ex, 400, json("Estado", "400", "MensajeRespuesta", "XML no valido: " + e.getMessage()));
                return;
            }
            String clave = clave(d);
            if (clave == null) {
                responder(ex, 400, json("Estado", "400", "MensajeRespuesta", "Faltan RUC, iDoc, dSucEm, dPtoFacDF o dNroDF"));
                return;
            }
            String cufe = !d.get("dId").isEmpty() ? d.get("dId")
                    : "FE" + d.get("iDoc") + d.get("RucEmisor").replaceAll("\\D", "") + d.get("dSucEm") + d.get("dPtoFacDF") + d.get("dNroDF");
            d.put("cufe", cufe);
            d.put("fecha", OffsetDateTime.now().toString());
            d.put("qr", !d.get("dQRCode").isEmpty() ? d.get("dQRCode") : "http://" + ex.getRequestHeaders().getFirst("Host") + "/qr?chFE=" + cufe);
            d.put("estado", "1");
            // Registered only once complete, so a repeat never sees a document without its CUFE.
            Map<String, String> previo = documentos.putIfAbsent(clave, d);
            if (previo != null) {
                responder(ex, 200, json("Estado", "15", "CodigoError", "15", "Cufe", previo.get("cufe"),
                        "MensajeRespuesta", "El documento ya esta registrado"));
                return;
            }
            responder(ex, 200, json("Estado", "1", "Cufe", cufe, "FechaAutorizacion", d.get("fecha"), "UrlCodeQR", d.get("qr"),
                    "MensajeRespuesta", "Documento autorizado"));
        });
        server.createContext("/consulta/EstadoDocumentoPorCriterios", ex -> {
            if (!autorizado(ex)) return;
            Map<String, String> criterios = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String par : query == null ? new String[0] : query.split("&")) {
                String[] kv = par.split("=", 2);
                criterios.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String clave = clave(criterios);
            Map<String, String> d = clave == null ? null : documentos.get(clave);
            if (d == null) {
                responder(ex, 404, "");
                return;
            }
            responder(ex, 200, json("codigoRespuesta", "200", "cufe", d.get("cufe"), "urlCodeQR", d.get("qr"),
                    "fechaAutorizacion", d.get("fecha"), "numDocumento", d.get("dNroDF"), "tipoDocumento", d.get("iDoc"),
                    "estadoEdoc", d.get("estado")));
        });
        server.start();
        System.out.println("edoc stand-in on http://localhost:" + args[0]);
    }

    /** The five key fields joined, or null when one is missing. */
    static String clave(Map<String, String> d) {
        StringBuilder sb = new StringBuilder();
        for (String campo : new String[] {"RucEmisor", "iDoc", "dSucEm", "dPtoFacDF", "dNroDF"}) {
            String v = d.get(campo);
            if (v == null || v.isEmpty()) return null;
            sb.append(v).append('|');
        }
        return sb.toString();
    }

    static boolean autorizado(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && tokens.contains(auth.substring(7))) return true;
        ex.getRequestBody().readAllBytes();
        responder(ex, 401, "");
        return false;
    }

    static String json(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append('"').append(kv[i]).append("\":\"")
              .append(kv[i + 1] == null ? "" : kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    static void responder(HttpExchange ex, int codigo, String cuerpo) throws IOException {
        byte[] b = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(codigo, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
