/*
 * Checks that BaseReport renders a list of beans into a one-page PDF named after the bean's simple
 * class. The PDF should have a plural title, one column per readable property and one row per
 * bean. The test reads the file back as text with PDFBox and checks for each expected string.
 */
package br.entities.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaseReportTest
{
  @Rule
  public TemporaryFolder pasta = new TemporaryFolder();

  @Entity
  public static class Estado
  {
    @Id
    private String sigla;

    public Estado(String sigla) { this.sigla = sigla; }

    public String getSigla() { return sigla; }

    @Override
    public String toString() { return sigla; }
  }

  public static class Cidade
  {
    private String nome;
    private int populacao;
    private Date fundacao;
    private Estado estado;

    public Cidade(String nome, int populacao, Date fundacao, Estado estado)
    {
      this.nome = nome;
      this.populacao = populacao;
      this.fundacao = fundacao;
      this.estado = estado;
    }

    public String getNome() { return nome; }

    public int getPopulacao() { return populacao; }

    public Date getFundacao() { return fundacao; }

    public Estado getEstado() { return estado; }

    // sem leitura: fica fora do relatório
    public void setSenha(String senha) { }
  }

  @Test
  public void runReportGravaPdfComTituloColunasELinhas() throws Exception
  {
    BaseReport report = new BaseReport();
    String folder = pasta.getRoot().getPath() + File.separator;
    // GregorianCalendar months count from zero, so month 2 is March and 11 is December, which
    // gives the dates 12/03/1537 and 25/12/1599 asserted below.
    report.runReport(Arrays.asList(
        new Cidade("Recife", 1488920, new GregorianCalendar(1537, 2, 12).getTime(), new Estado("PE")),
        new Cidade("Natal", 751300, new GregorianCalendar(1599, 11, 25).getTime(), new Estado("RN"))),
        folder, true, BaseReport.RETRATO);

    // The rendered report is read from the jp field, and two rows must fit on exactly one page.
    assertEquals(1, report.jp.getPages().size());
    String texto;
    try (PDDocument pdf = PDDocument.load(new File(folder + "Cidade.pdf")))
    {
      texto = new PDFTextStripper().getText(pdf);
    }
    // The expected title is Cidades and the headers are the capitalized property names. Integers
    // must appear without grouping separators, as in 1488920.
    for (String s : new String[] { "Cidades", "Estado", "Fundacao", "Nome", "Populacao",
        "PE", "12/03/1537", "Recife", "1488920", "RN", "25/12/1599", "Natal", "751300" })
    {
      assertTrue(s + " em:\n" + texto, texto.contains(s));
    }
    assertTrue(texto, !texto.contains("Senha"));
  }
}
