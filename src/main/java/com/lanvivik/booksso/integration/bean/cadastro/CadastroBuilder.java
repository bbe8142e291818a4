/*
 * Turns a Register captured in the app into a Cadastro request, choosing one of three field
 * layouts by the register's type. getRequest fills a fresh Builder through chained setters. Each
 * setter stores one value in a public field and returns the same Builder, and build then hands the
 * whole Builder to Cadastro.newInstance. The ATO_INSEGURO and CONDICAO_INSEGURA types share one
 * camelCase field set but read different sources and blank different fields. The RECONHECIMENTO
 * type fills a separate set, and any other type yields a Cadastro built from an untouched Builder.
 */
package com.lanvivik.booksso.integration.bean.cadastro;

import com.lanvivik.booksso.bean.Cadastro;
import com.lanvivik.booksso.bean.register.Register;
import com.lanvivik.booksso.bean.usuario.Usuario;

import java.io.Serializable;

/**
 * Keeps no state of its own; all its work is the static getRequest plus the nested Builder.
 */
public class CadastroBuilder implements Serializable {
    /**
     * Exactly one branch runs, and each creates its own Builder, so nothing carries over between
     * calls. A type equal to none of the three Register constants falls through to the last
     * branch. Every branch except the last asks Usuario.findUnique for the user id at call time.
     */
    public static Cadastro getRequest(Register cadastro) {
        Cadastro request;
        // ATO_INSEGURO branch: getTurno, getUnidade and getArea are dereferenced with no null
        // check, so they must be set for this type. Subarea, line and ato inseguro are optional
        // and send 0L when null, so a register with no line chosen sends idLinha 0. The subset is
        // always sent as 0 with an empty description. idEquipamento, descricaoEquipamento,
        // idObjetoCausador, idBlocoVpo, idBlocoDpo and descricaoSubArea are never set, so they
        // keep 0 or null.
        if (cadastro.getRegisterType() == Register.ATO_INSEGURO) {
            request = new Builder()
                    .idUsuario(Usuario.findUnique().getIdUsuario())
                    .tipoCadastro("ATOINSEGURO")
                    .dataOcorrencia(cadastro.getData())
                    .hora(cadastro.getHora())
                    .idTurno(cadastro.getTurno().getIdTurno())
                    .idFuncionario(cadastro.getIdFuncionario())
                    .nomeFuncionario(cadastro.getNomeFuncionario())
                    .idSupervisor(cadastro.getIdSupervisor())
                    .nomeSupervisor(cadastro.getNomeSupervisor())
                    .idGerente(cadastro.getIdGerente())
                    .nomeGerente(cadastro.getNomeGerente())
                    .idUnidade(cadastro.getUnidade().getIdUnidade())
                    .descricaoUnidade(cadastro.getUnidade().getDescricao())
                    .idArea(cadastro.getArea().getIdArea())
                    .idSubArea(cadastro.getSubArea() != null ? cadastro.getSubArea().getIdAreaItem() : 0L)
                    .idLinha(cadastro.getLinha() != null ? cadastro.getLinha().getIdAreaItem() : 0L)
                    .idAtoInseguro(cadastro.getAtoInseguro() != null ? cadastro.getAtoInseguro().getIdAtoInseguro() : 0L)
                    .descricaoEspecifique(cadastro.getEspecifique())
                    .isTerceiro(cadastro.getIsTerceiro())
                    .setOrientado(cadastro.getOrientado())
                    .compromisso(cadastro.getCompromisso())
                    .descricaoEvento(cadastro.getDescricao())
                    .foto(cadastro.getFoto64())
                    .idSubConjunto(0)
                    .descricaoSubConjunto("")
                    .build();
        } else if (cadastro.getRegisterType() == Register.CONDICAO_INSEGURA) {
            // CONDICAO_INSEGURA branch: the employee, supervisor and manager ids go out as empty
            // strings, and the turno, unidade, area and linha ids go out as 0. The supervisor and
            // manager names and the unit description are still read from the register, and
            // getUnidadeCondicao must be non-null. Subarea, equipment and subset each send an id
            // and a description from the same object, and both fall back together, to 0L and "",
            // when it is null. isTerceiro, orientado and compromisso are not set, leaving 0, 0 and
            // null.
            request = new Builder()
                    .idUsuario(Usuario.findUnique().getIdUsuario())
                    .tipoCadastro("CONDICAOINSEGURA")
                    .dataOcorrencia(cadastro.getData())
                    .hora(cadastro.getHora())
                    .idTurno(0)
                    .idFuncionario("")
                    .nomeFuncionario("")
                    .idSupervisor("")
                    .nomeSupervisor(cadastro.getNomeSupervisor())
                    .idGerente("")
                    .nomeGerente(cadastro.getNomeGerente())
                    .idUnidade(0)
                    .descricaoUnidade(cadastro.getUnidadeCondicao().getDescricao())
                    .idArea(0)
                    .idSubArea(cadastro.getSubAreaCondicao() != null ? cadastro.getSubAreaCondicao().getIdSubarea() : 0L)
                    .descricaoSubArea(cadastro.getSubAreaCondicao() != null ? cadastro.getSubAreaCondicao().getDescricao() : "")
                    .idLinha(0)
                    .idEquipamento(cadastro.getEquipamentoCondicao() != null ? cadastro.getEquipamentoCondicao().getIdEquipamento() : 0L)
                    .descricaoEquipamento(cadastro.getEquipamentoCondicao() != null ? cadastro.getEquipamentoCondicao().getDescricao() : "")
                    .idObjetoCausador(0)
                    .idBlocoVpo(0)
                    .idBlocoDpo(0)
                    .idAtoInseguro(0)
                    .descricaoEspecifique("")
                    .descricaoEvento(cadastro.getDescricao())
                    .foto(cadastro.getFoto64())
                    .idSubConjunto(cadastro.getSubconjuntoCondicao() != null ? cadastro.getSubconjuntoCondicao().getIdSubConjunto() : 0L)
                    .descricaoSubConjunto(cadastro.getSubconjuntoCondicao() != null ? cadastro.getSubconjuntoCondicao().getDescricao() : "")
                    .build();
        } else if (cadastro.getRegisterType() == Register.RECONHECIMENTO) {
            // Type 3 uses a separate snake_case field set; its description goes through
            // descricaoEvento, as in the other types. Ids go out as strings, so a missing
            // subarea becomes the text "0", and usu_terceiro is the string form of the flag. The
            // reporting user and the origin "APP" are always filled; quem_reportou is left null.
            request = new Builder()
                    .dataReconhecimento(cadastro.getData())
                    .hora(cadastro.getHora())
                    .unidade(cadastro.getUnidade().getDescricao())
                    .unidadeId(String.valueOf(cadastro.getUnidade().getIdUnidade()))
                    .imagem(cadastro.getFoto64())
                    .subarea_id(String.valueOf(cadastro.getSubArea() != null ? cadastro.getSubArea().getIdAreaItem() : 0L))
                    .tjd_id(cadastro.getTurno().getIdTurno())
                    .usu_id(cadastro.getIdFuncionario())
                    .usu_nome(cadastro.getNomeFuncionario())
                    .quem_reportou_id(Usuario.findUnique().getIdUsuario())
                    .are_id(String.valueOf(cadastro.getArea().getIdArea()))
                    .descricaoEvento(cadastro.getDescricao())
                    .usu_terceiro(String.valueOf(cadastro.getIsTerceiro()))
                    .plataforma_origem("APP")
                    .build();
        } else {
            // Nothing is set here, so every String field stays null, including tipoCadastro, and
            // every numeric field stays 0.
            request = new Builder().build();
        }
        return request;
    }

    /**
     * Setters can be chained in any order, and a second call to the same setter overwrites the
     * first value. The fields form two layouts. Those from idUsuario to descricaoSubArea serve the
     * two occurrence types, and those from data to plataforma_origem serve the RECONHECIMENTO
     * type.
     */
    public static class Builder {
        public String idUsuario;
        public String tipoCadastro;
        public String dataOcorrencia;
        public String hora;
        /**
         * Numeric ids are longs, and 0 is the value sent when nothing is chosen, whether
         * getRequest writes it directly or through a 0L fallback.
         */
        public long idTurno;
        public String idFuncionario;
        public String nomeFuncionario;
        public String idSupervisor;
        public String nomeSupervisor;
        public String idGerente;
        public String nomeGerente;
        public long idUnidade;
        public String descricaoUnidade;
        public long idArea;
        public long idSubArea;
        public long idLinha;
        public long idEquipamento;
        public String descricaoEquipamento;
        public long idObjetoCausador;
        public long idBlocoVpo;
        public long idBlocoDpo;
        public long idAtoInseguro;
        public String descricaoEspecifique;
        public String descricaoEvento;
        /**
         * isTerceiro and orientado are ints copied straight from the register; the RECONHECIMENTO
         * branch sends its flag through usu_terceiro instead.
         */
        public int isTerceiro;
        public int orientado;
        public String compromisso;
        /**
         * foto and imagem both receive the register's getFoto64: foto for the two occurrence
         * types, imagem for RECONHECIMENTO.
         */
        public String foto;
        public long idSubConjunto;
        public String descricaoSubConjunto;
        public String descricaoSubArea;
        /**
         * Filled only through dataReconhecimento; the occurrence types carry the date in
         * dataOcorrencia.
         */
        public String data;
        /**
         * Holds the unit id as text, so an id of 12 is stored as "12"; unidade holds the
         * description.
         */
        public String unidade_id;
        public String unidade;
        public String imagem;
        public String subarea_id;
        /**
         * The one numeric field of the RECONHECIMENTO layout; the shift id stays a long while the
         * other ids there are strings.
         */
        public long tjd_id;
        public String quem_reportou_id;
        public String usu_nome;
        public String quem_reportou;
        public String are_id;
        public String descricao_evento;
        public String usu_id;
        public String usu_terceiro;
        public String plataforma_origem;

        /**
         * Works on a Builder with no setter called, as the last branch of getRequest does.
         */
        public Cadastro build() {
            return Cadastro.newInstance(this);
        }

        public Builder idUsuario(String idUsuario) {
            this.idUsuario = idUsuario;
            return this;
        }

        public Builder tipoCadastro(String tipoCadastro) {
            this.tipoCadastro = tipoCadastro;
            return this;
        }

        public Builder dataOcorrencia(String dataOcorrencia) {
            this.dataOcorrencia = dataOcorrencia;
            return this;
        }

        public Builder hora(String hora) {
            this.hora = hora;
            return this;
        }

        public Builder idTurno(long idTurno) {
            this.idTurno = idTurno;
            return this;
        }

        public Builder idFuncionario(String idFuncionario) {
            this.idFuncionario = idFuncionario;
            return this;
        }

        public Builder nomeFuncionario(String nomeFuncionario) {
            this.nomeFuncionario = nomeFuncionario;
            return this;
        }

        public Builder idSupervisor(String idSupervisor) {
            this.idSupervisor = idSupervisor;
            return this;
        }

        public Builder nomeSupervisor(String nomeSupervisor) {
            this.nomeSupervisor = nomeSupervisor;
            return this;
        }

        public Builder idGerente(String idGerente) {
            this.idGerente = idGerente;
            return this;
        }

        public Builder nomeGerente(String nomeGerente) {
            this.nomeGerente = nomeGerente;
            return this;
        }

        public Builder idUnidade(long idUnidade) {
            this.idUnidade = idUnidade;
            return this;
        }

        public Builder descricaoUnidade(String descricaoUnidade) {
            this.descricaoUnidade = descricaoUnidade;
            return this;
        }

        public Builder idArea(long idArea) {
            this.idArea = idArea;
            return this;
        }

        public Builder idSubArea(long idSubArea) {
            this.idSubArea = idSubArea;
            return this;
        }

        public Builder idLinha(long idLinha) {
            this.idLinha = idLinha;
            return this;
        }

        public Builder idEquipamento(long idEquipamento) {
            this.idEquipamento = idEquipamento;
            return this;
        }

        public Builder descricaoEquipamento(String descricaoEquipamento) {
            this.descricaoEquipamento = descricaoEquipamento;
            return this;
        }

        public Builder idObjetoCausador(long idObjetoCausador) {
            this.idObjetoCausador = idObjetoCausador;
            return this;
        }

        public Builder idBlocoVpo(long idBlocoVpo) {
            this.idBlocoVpo = idBlocoVpo;
            return this;
        }

        public Builder idBlocoDpo(long idBlocoDpo) {
            this.idBlocoDpo = idBlocoDpo;
            return this;
        }

        public Builder idAtoInseguro(long idAtoInseguro) {
            this.idAtoInseguro = idAtoInseguro;
            return this;
        }

        public Builder descricaoEspecifique(String descricaoEspecifique) {
            this.descricaoEspecifique = descricaoEspecifique;
            return this;
        }

        public Builder isTerceiro(int isTerceiro) {
            this.isTerceiro = isTerceiro;
            return this;
        }

        /**
         * Named with a set prefix, unlike its neighbours; getRequest calls it under that name.
         */
        public Builder setOrientado(int orientado) {
            this.orientado = orientado;
            return this;
        }

        public Builder compromisso(String compromisso) {
            this.compromisso = compromisso;
            return this;
        }

        public Builder descricaoEvento(String descricaoEvento) {
            this.descricaoEvento = descricaoEvento;
            return this;
        }

        public Builder foto(String foto) {
            this.foto = foto;
            return this;
        }

        public Builder idSubConjunto(long idSubConjunto) {
            this.idSubConjunto = idSubConjunto;
            return this;
        }

        public Builder descricaoSubConjunto(String descricaoSubConjunto) {
            this.descricaoSubConjunto = descricaoSubConjunto;
            return this;
        }

        public Builder descricaoSubArea(String descricaoSubArea) {
            this.descricaoSubArea = descricaoSubArea;
            return this;
        }

        /**
         * Writes the field data, not a field named after the method.
         */
        public Builder dataReconhecimento(String data) {
            this.data = data;
            return this;
        }

        /**
         * Writes unidade_id, so callers use unidadeId while the field keeps the snake_case name.
         */
        public Builder unidadeId(String unidade_id) {
            this.unidade_id = unidade_id;
            return this;
        }

        public Builder unidade(String unidade) {
            this.unidade = unidade;
            return this;
        }

        public Builder imagem(String imagem) {
            this.imagem = imagem;
            return this;
        }

        public Builder subarea_id(String subarea_id) {
            this.subarea_id = subarea_id;
            return this;
        }

        public Builder tjd_id(long tjd_id) {
            this.tjd_id = tjd_id;
            return this;
        }

        public Builder quem_reportou_id(String quem_reportou_id) {
            this.quem_reportou_id = quem_reportou_id;
            return this;
        }

        public Builder usu_nome(String usu_nome) {
            this.usu_nome = usu_nome;
            return this;
        }

        public Builder quem_reportou(String quem_reportou) {
            this.quem_reportou = quem_reportou;
            return this;
        }

        public Builder are_id(String are_id) {
            this.are_id = are_id;
            return this;
        }

        public Builder descricao_evento(String descricao_evento) {
            this.descricao_evento = descricao_evento;
            return this;
        }

        public Builder usu_id(String usu_id) {
            this.usu_id = usu_id;
            return this;
        }

        public Builder usu_terceiro(String usu_terceiro) {
            this.usu_terceiro = usu_terceiro;
            return this;
        }

        public Builder plataforma_origem(String plataforma_origem) {
            this.plataforma_origem = plataforma_origem;
            return this;
        }
    }
}
