// Certificado TLS do servidor substituto (stand-in) dos servidores da empresa, para os testes e o exemplo de início.
// Antes da JVM do app: java stubs/src/stubserver/MakeKeystore.java (cria target/stub-tls.p12 se faltar).
package stubserver;

import java.io.File;
import java.io.IOException;

public class MakeKeystore {

    public static final String CAMINHO = "target/stub-tls.p12";
    public static final String SENHA = "stubtls";

    public static void main(String[] args) throws Exception {
        garantir();
    }

    public static synchronized void garantir() throws IOException, InterruptedException {
        File arquivo = new File(CAMINHO);
        if (arquivo.exists()) {
            return;
        }
        arquivo.getAbsoluteFile().getParentFile().mkdirs();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "service.example", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=service.example", "-ext",
                "SAN=dns:service.example,dns:sso.corp.example,dns:sync-host.example",
                "-storetype", "PKCS12", "-keystore", CAMINHO, "-storepass", SENHA, "-keypass", SENHA)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool falhou ao criar " + CAMINHO);
        }
    }
}
