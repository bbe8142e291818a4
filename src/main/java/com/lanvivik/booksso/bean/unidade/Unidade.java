/*
 * Models a unit record with a description and a type, mapping the JSON key id onto idUnidade.
 */
package com.lanvivik.booksso.bean.unidade;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class Unidade extends DatabaseRecord<Unidade> implements Serializable {

	@SerializedName("id")
	private long idUnidade;

	private String descricao;
	
	/**
	 * Kept as a plain String rather than TIPO_UNIDADE, so its value is not limited to the enum
	 * constants.
	 */
	private String tipo;
	
	public enum TIPO_UNIDADE {
		VENDAS, 
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setIdUnidade(long idUnidade) {
		this.idUnidade = idUnidade;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public long getIdUnidade() {
		return idUnidade;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getTipo() {
		return tipo;
	}
	
	
		
}
