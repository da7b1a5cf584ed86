// Example caller: reads an rFE from a JSON file, emits it through Firmador and prints the reply as JSON.
// Usage: Emitir BTB|BTC [factura.json] [dNroDF]
import Entidades.RespuestaEdoc;
import Entidades.rFE;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.nio.file.Files;
import java.nio.file.Paths;
import veltavex.Firmador;

public class Emitir {
    public static void main(String[] args) throws Exception {
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        rFE factura = gson.fromJson(Files.readString(Paths.get(args.length > 1 ? args[1] : "example/factura.json")), rFE.class);
        if (args.length > 2) {
            factura.gDGen.dNroDF = args[2];
        }
        Firmador firmador = new Firmador();
        RespuestaEdoc r = "BTC".equalsIgnoreCase(args[0]) ? firmador.EmisionDocumentoBTC(factura) : firmador.EmisionDocumentoBTB(factura);
        System.out.println();
        System.out.println(gson.toJson(r));
    }
}
