/*
 * Turns a non-empty list of beans into a tabular DynamicJasper report, fills it and hands the
 * result to ReportExporter. runReport drives the flow. First, buildReport reads the entity
 * descriptors of the first element's class to choose the title, the file name and one column per
 * visible property. Then runReport compiles that design with the params map, fills it from a bean
 * collection data source, and exports to realPath joined with the file name. The fields carry
 * state between these steps, so jp and exportToJRXML are only meaningful after runReport has run.
 */
package br.entities.report;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.constants.Page;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import entities.descriptor.EntityDescriptorFactory;
import entities.descriptor.IDescriptor;
import entities.descriptor.IEntityDescriptor;
import entities.descriptor.IPropertyDescriptor;
import entities.descriptor.PropertyType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import util.reflection.ClassHelper;

@Deprecated
public class BaseReport
{

  /**
   * Filled report from the last runReport call; it is public so a caller can show it after export.
   */
  public JasperPrint jp;
  
  private JasperReport jr;
  private String nomeArquivo;
  private String realPath;
  /**
   * Used for both compiling and filling; getParams exposes it so callers can add report parameters
   * before runReport.
   */
  private Map params = new HashMap();
  /**
   * Design built by the last runReport; exportToJRXML reads it.
   */
  private DynamicReport dr;
  public static final Page RETRATO = Page.Page_A4_Portrait();
  public static final Page PAISAGEM = Page.Page_A4_Landscape();

  public Map getParams()
  {
    return params;
  }

  /**
   * Only the first list element decides the entity class, so every element must have that class's
   * properties; an empty list makes get(0) throw IndexOutOfBoundsException. This method also sets
   * nomeArquivo.
   */
  public DynamicReport buildReport( List lista, boolean zebrado, Page orientacaoPapel) throws Exception
  {
    Class<?> entity = ClassHelper.getClass(lista.get(0));
    setNomeArquivo( entity.getSimpleName() + ".pdf" );
    IEntityDescriptor desc = EntityDescriptorFactory.createEntityDescriptor(entity);
    String titulo = desc.getPluralDisplayName();
    FastReportBuilder fastReportBuilder = new FastReportBuilder();
    // The same value 5 is used for all four page margins.
    Integer margin = new Integer(5);
    
    fastReportBuilder
      .setTitle(titulo)
      .setTitleStyle( LayoutRelatorio.getTitleStyle() )
      .setDetailHeight( new Integer(5))
      .setLeftMargin( margin )
      .setRightMargin( margin )
      .setTopMargin( margin )
      .setBottomMargin( margin )
      .setPrintBackgroundOnOddRows( zebrado )
      .setOddRowBackgroundStyle( LayoutRelatorio.getOddRowStyle() )
      .setPageSizeAndOrientation( orientacaoPapel );
    
    AbstractColumn colunaCodigo;
    
    List<IDescriptor> props = EntityDescriptorFactory.createPropertyDescriptors(entity);
    
    for ( IDescriptor descr : props)
    {
      // Descriptors that are not property descriptors, and hidden properties, produce no column.
      if (descr instanceof IPropertyDescriptor)
      {
        IPropertyDescriptor prop = (IPropertyDescriptor) descr;
        if (!prop.isHidden())
        {
          // Properties typed as another entity are not bound as a field; Custom reads their value
          // per row and prints it as text, with a fixed width of 20.
          if (prop.getPropertyType().equals(PropertyType.ENTITY))
          {
            colunaCodigo = ColumnBuilder.getInstance()
                .setCustomExpression(new Custom(prop.getName()))
                .setTitle(prop.getDisplayName())
                .setStyle( LayoutRelatorio.getDetailStyle() )
                .setHeaderStyle( LayoutRelatorio.getHeaderStyle() )
                .setWidth( new Integer(20) )
                .setShowText(true)
                .build();
            fastReportBuilder.addColumn(colunaCodigo);
          }
          else
          {
            // Other properties bind directly by name and class, using the descriptor's width and
            // display format; a null format becomes an empty pattern.
            colunaCodigo = ColumnBuilder.getInstance()
                .setColumnProperty(prop.getName(), prop.getPropertyClass().getName())
                .setTitle(prop.getDisplayName())
                .setWidth( prop.getDisplayWidth() )
                .setStyle( LayoutRelatorio.getDetailStyle() )
                .setHeaderStyle( LayoutRelatorio.getHeaderStyle() )
                .setPattern( prop.getDisplayFormat() == null ? "" : prop.getDisplayFormat())
                .build();
            fastReportBuilder.addColumn(colunaCodigo);
          }
        }
      }
    }

    // Stretches the columns over the usable page width, so the widths set above are scaled to fill
    // the page.
    fastReportBuilder.setUseFullPageWidth(true);
    fastReportBuilder.addAutoText( (byte) 0, (byte) 0, (byte)  3, 100, 40 );
    fastReportBuilder.addAutoText( (byte) 3, (byte) 0, (byte)  1, (byte) 3 );
    
    DynamicReport dReport = fastReportBuilder.build();
    return dReport;
  }

  /**
   * Order matters: realPath is stored first, buildReport then sets nomeArquivo, and the output
   * path is built from both only after filling, e.g. "C:\temp\" + "Pais.pdf". realPath needs a
   * trailing separator because nothing is inserted between the two parts.
   */
  public void runReport( List lista, String realPath, boolean zebrado, Page orientacaoPapel) throws Exception
  {
    setRealPath( realPath );
    dr = buildReport( lista, zebrado, orientacaoPapel );
    
    // Custom reads the current row back out of this same data source, so ENTITY columns depend on
    // it being a JRBeanCollectionDataSource.
    JRDataSource ds = new JRBeanCollectionDataSource(lista);
    jr = DynamicJasperHelper.generateJasperReport(dr, new ClassicLayoutManager( ), params );
    
    if (ds != null)
    {
      jp = JasperFillManager.fillReport(jr, params, ds);
    }
    else
    {
      jp = JasperFillManager.fillReport(jr, params);
    }
    
    exportReport( getRealPath() + getNomeArquivo() );
  }
  
  protected void exportReport( String path ) throws Exception
  {
    ReportExporter.exportReport( jp, path );
  }
  
  /**
   * Writes the design held in dr as UTF-8 JRXML to a fixed file, so a prior runReport must have
   * set dr.
   */
  protected void exportToJRXML() throws Exception
  {  
    DynamicJasperHelper.generateJRXML( dr, new ClassicLayoutManager( ), params, "UTF-8", "C:\\teste.jrxml" );
  }

  public String getNomeArquivo()
  {
    return nomeArquivo;
  }

  public void setNomeArquivo(String nomeArquivo)
  {
    this.nomeArquivo = nomeArquivo;
  }

  public String getRealPath()
  {
    return realPath;
  }

  public void setRealPath(String realPath)
  {
    this.realPath = realPath;
  }

}
