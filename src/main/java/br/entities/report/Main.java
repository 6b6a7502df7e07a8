/*
 * Demo entry point that reports two Pais beans in landscape without striping, writes the export
 * under C:\temp\ and opens the filled report in JasperViewer.
 */
package br.entities.report;

import ar.com.fdvs.dj.domain.constants.Page;

import entities.dao.DAOException;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.view.JasperViewer;

public class Main
{

  public static final Page RETRATO = Page.Page_A4_Portrait();
  public static final Page PAISAGEM = Page.Page_A4_Landscape();
  
  public static void main(String[] args) throws DAOException, Exception
  {
    List<Pais> paises = new ArrayList<Pais>();
    paises.add( new Pais("BRA","BRASIL") );
    paises.add( new Pais("USA","ESTADOS UNIDO") );
    report(paises);
  }
  
  static void report( List lista ) throws Exception
  {
    BaseReport runReport = new BaseReport();
    
    // The trailing backslash is needed because runReport appends the file name directly to this
    // path.
    runReport.runReport( lista, "C:\\temp\\",false , PAISAGEM );
    
    JasperViewer.viewReport( runReport.jp );
  }
}
