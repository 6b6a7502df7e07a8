package br.entities.report;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Exporta um relatório preenchido.
 */
public class ReportExporter
{

  /**
   * Grava o relatório como PDF no caminho dado.
   */
  public static void exportReport(JasperPrint jp, String path) throws Exception
  {
    JasperExportManager.exportReportToPdfFile(jp, path);
  }
}
