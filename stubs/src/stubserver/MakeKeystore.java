// Certificado TLS do servidor substituto (stand-in) dos servidores da empresa, para os testes e o exemplo de início.
// Antes da JVM do app: java stubs/src/stubserver/MakeKeystore.java (cria target/stub-tls.p12 se faltar ou não cobrir os hosts).
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

public class MakeKeystore {

    public static final String CAMINHO = "target/stub-tls.p12";
    public static final String SENHA = "stubtls";
    /** Os hosts que o stand-in atende por TLS: serviço, autenticação e arquivos da sincronização. */
    private static final String SAN = "dns:service.example,dns:sso.corp.example,dns:sync-host.example";

    public static void main(String[] args) throws Exception {
        garantir();
    }

    public static synchronized void garantir() throws Exception {
        File arquivo = new File(CAMINHO);
        if (arquivo.exists() && cobreTodos(arquivo)) {
            return;
        }
        arquivo.delete();
        arquivo.getAbsoluteFile().getParentFile().mkdirs();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "service.example", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=service.example", "-ext", "SAN=" + SAN,
                "-storetype", "PKCS12", "-keystore", CAMINHO, "-storepass", SENHA, "-keypass", SENHA)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool falhou ao criar " + CAMINHO);
        }
    }

    /** Um certificado feito antes, para menos hosts, é refeito. */
    private static boolean cobreTodos(File arquivo) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(arquivo)) {
            ks.load(in, SENHA.toCharArray());
        }
        String nomes = String.valueOf(((X509Certificate) ks.getCertificate("service.example")).getSubjectAlternativeNames());
        for (String host : SAN.replace("dns:", "").split(",")) {
            if (!nomes.contains(host)) {
                return false;
            }
        }
        return true;
    }
}
