/*
 * Wraps one integer registration type. An instance comes either from the package-private
 * constructor or from the fluent builder, which copies its tipo into a new instance on build.
 */
package com.lanvivik.booksso.bean.tipo;

import java.io.Serializable;

public class TipoCadastro implements Serializable{
	
	/**
	 * Known type codes, though tipo accepts any int. A builder whose tipo was never set builds an
	 * instance with 0.
	 */
	public static final int ATO_INSEGURO = 1;
	public static final int CONDICAO_INSEGURA = 2;

	private int tipo;

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getTipo() {
		return tipo;
	}

	TipoCadastro(int tipo) {
		this.tipo = tipo;
	}

	public static TipoCadastroBuilder builder() {
		return new TipoCadastroBuilder();
	}

	public static class TipoCadastroBuilder {
		private int tipo;

		TipoCadastroBuilder() {
		}

		public TipoCadastroBuilder tipo(int tipo) {
			this.tipo = tipo;
			return this;
		}

		public String toString() {
			return "TipoCadastro.TipoCadastroBuilder(tipo=" + this.tipo + ")";
		}

		public TipoCadastro build() {
			return new TipoCadastro(this.tipo);
		}
	}
}
