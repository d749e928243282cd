/*
 * STAND-IN for the vendor's update server, https://www.vendor.example, which can't be reached
 * here. A small HTTPS static file server on 127.0.0.1:443 serving the files of a folder, 404 for
 * a missing one. stubs/start.sh makes its key pair with keytool and points the program at it with
 * the hosts file stubs/hosts.
 *
 * Run: java stubs/updateserver/UpdateServer.java <folder> <key store (PKCS12)> <store password>
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer
{
    public static void main(String[] args) throws Exception
    {
        Path root = Path.of(args[0]).toAbsolutePath().normalize();
        char[] password = args[2].toCharArray();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1]))
        {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "404 Not Found".getBytes();
            System.out.println(exchange.getRequestURI() + (found ? " 200" : " 404"));
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Update server stand-in serving " + root + " on https://127.0.0.1:443");
    }
}
