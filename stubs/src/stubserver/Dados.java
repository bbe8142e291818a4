// Dados do servidor substituto (stand-in) dos servidores da empresa, para os testes e o exemplo de início:
// lê os arquivos de texto de stubs/data/ e monta o zip da sincronização.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Dados {

    private static final String PASTA = "stubs/data/";

    final Properties config = new Properties();
    final Map<String, Map<String, String>> usuarios = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> condicao;
    final Map<String, List<Map<String, String>>> sync;

    Dados() throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(PASTA + "servidor.properties"), StandardCharsets.UTF_8)) {
            config.load(r);
        }
        for (Map<String, String> u : ler("usuarios.txt").get("usuarios")) {
            usuarios.put(u.get("id"), u);
        }
        condicao = ler("condicao.txt");
        sync = ler("sync.txt");
    }

    /**
     * Seções "[nome]", cada uma com uma linha de cabeçalho e linhas separadas por '|'.
     */
    private static Map<String, List<Map<String, String>>> ler(String arquivo) throws IOException {
        Map<String, List<Map<String, String>>> secoes = new LinkedHashMap<>();
        List<Map<String, String>> atual = null;
        String[] cabecalho = null;
        for (String linha : Files.readAllLines(Paths.get(PASTA + arquivo), StandardCharsets.UTF_8)) {
            if (linha.trim().isEmpty() || linha.startsWith("#")) {
                continue;
            }
            if (linha.startsWith("[")) {
                atual = new ArrayList<>();
                secoes.put(linha.substring(1, linha.indexOf(']')), atual);
                cabecalho = null;
            } else if (cabecalho == null) {
                cabecalho = linha.split("\\|", -1);
            } else {
                String[] celulas = linha.split("\\|", -1);
                Map<String, String> linhaMap = new LinkedHashMap<>();
                for (int i = 0; i < cabecalho.length; i++) {
                    linhaMap.put(cabecalho[i], i < celulas.length ? celulas[i].trim() : "");
                }
                atual.add(linhaMap);
            }
        }
        return secoes;
    }

    static List<Map<String, String>> onde(List<Map<String, String>> linhas, String coluna, Collection<String> valores) {
        List<Map<String, String>> resultado = new ArrayList<>();
        for (Map<String, String> linha : linhas) {
            if (valores.contains(linha.get(coluna))) {
                resultado.add(linha);
            }
        }
        return resultado;
    }

    static List<String> coluna(List<Map<String, String>> linhas, String coluna) {
        List<String> valores = new ArrayList<>();
        for (Map<String, String> linha : linhas) {
            valores.add(linha.get(coluna));
        }
        return valores;
    }

    /**
     * Um CSV por seção de sync.txt, na raiz do zip: cabeçalho, vírgulas como "#-#", sem aspas,
     * sem células vazias no fim, ids numéricos.
     */
    byte[] zip() throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(saida)) {
            for (Map.Entry<String, List<Map<String, String>>> tabela : sync.entrySet()) {
                StringBuilder csv = new StringBuilder();
                List<Map<String, String>> linhas = tabela.getValue();
                if (!linhas.isEmpty()) {
                    csv.append(String.join(",", linhas.get(0).keySet())).append('\n');
                }
                for (Map<String, String> linha : linhas) {
                    List<String> celulas = new ArrayList<>();
                    for (Map.Entry<String, String> celula : linha.entrySet()) {
                        String valor = celula.getValue();
                        if (celula.getKey().startsWith("id") && !valor.matches("\\d*")) {
                            throw new IllegalStateException(tabela.getKey() + ": id não numérico " + valor);
                        }
                        celulas.add(valor.replace("\"", "").replace("'", "").replace(",", "#-#"));
                    }
                    while (!celulas.isEmpty() && celulas.get(celulas.size() - 1).isEmpty()) {
                        celulas.remove(celulas.size() - 1);
                    }
                    csv.append(String.join(",", celulas)).append('\n');
                }
                zip.putNextEntry(new ZipEntry(tabela.getKey()));
                zip.write(csv.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return saida.toByteArray();
    }
}
