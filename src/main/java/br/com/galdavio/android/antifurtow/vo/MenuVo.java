package br.com.galdavio.android.antifurtow.vo;

/**
 * One entry of a settings list: its code, name, description and icon.
 */
public class MenuVo {

	private int codigo;
	private String nome;
	private String descricao;
	private int icone;

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getIcone() {
		return icone;
	}

	public void setIcone(int icone) {
		this.icone = icone;
	}
}
