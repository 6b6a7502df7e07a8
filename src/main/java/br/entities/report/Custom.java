/*
 * Column expression for entity-valued properties: at fill time it finds the current row's bean in
 * the bean collection data source and returns the named property as a string.
 */
package br.entities.report;

import ar.com.fdvs.dj.domain.CustomExpression;

import java.util.Map;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import util.reflection.PropertyHelper;

public class Custom implements CustomExpression
{
  private String propertyName;
  
  public Custom(String propertyName)
  {
    this.propertyName = propertyName;
  }
  
  
  public Object evaluate(Map fields, Map variables, Map parameters)
  {
    // REPORT_COUNT counts rows from 1, so the first row reads element 0; a null property value
    // makes toString throw.
    Integer index = (Integer) variables.get("REPORT_COUNT");
    JRBeanCollectionDataSource ds = (JRBeanCollectionDataSource) parameters.get("REPORT_DATA_SOURCE");
    Object entity = ds.getData().toArray()[index-1];
    String value = PropertyHelper.getProperty( entity , propertyName).toString();
    return value;
  }
  
  public String getClassName()
  {
    return String.class.getName();
  }

}
