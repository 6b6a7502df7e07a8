package br.entities.report;

/**
 * País do exemplo de relatório de Main.
 */
public class Pais
{
  private String codigo;
  private String nome;

  public Pais(String codigo, String nome)
  {
    this.codigo = codigo;
    this.nome = nome;
  }

  public String getCodigo()
  {
    return codigo;
  }

  public String getNome()
  {
    return nome;
  }
}
