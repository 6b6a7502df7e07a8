package entities.gui.jsf;

import entities.EntityException;
import entities.dao.DAOFactory;
import entities.dao.IDAO;
import entities.gui.jsf.components.HtmlCollection;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIData;
import javax.faces.context.FacesContext;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

import util.jsf.ComponentBuilder;
import util.reflection.ClassHelper;

/**
 * Backbean da tela de uma entidade: a entidade vem do parâmetro "view" (go:NOME leva a
 * /main.jsf?view=NOME) e vale para as requisições seguintes da sessão até outra ser pedida.
 * A lista é lida pelo DAO da entidade com os filtros da página; linhas novas, alteradas e
 * selecionadas ficam aqui até serem salvas ou canceladas.
 */
public class AutoEntityBackBean implements Serializable {

    private String view;
    private Class entity;
    private List dataList;
    private List newsRows = new ArrayList();
    private Set editRows = new LinkedHashSet();
    private Set selectedRows = new LinkedHashSet();
    private Map<String, String> pageFilters = new HashMap<String, String>();
    private transient UIData autoDataTable;

    /**
     * Classe mapeada pedida no parâmetro "view"; uma outra view recomeça a tela.
     */
    public Class getEntity() {
        String param = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("view");
        if (param != null && !param.equals(view)) {
            view = param;
            entity = ClassHelper.getClass(param);
            dataList = null;
            newsRows.clear();
            editRows.clear();
            selectedRows.clear();
            pageFilters.clear();
        }
        return entity;
    }

    public IDAO getDao() {
        return DAOFactory.getInstance().getDAO(getEntity());
    }

    /**
     * Lista da tela; quando null é lida de novo pelo DAO com os filtros da página, cujos valores
     * vão como parâmetros da consulta.
     */
    public List getDataList() {
        if (dataList == null) {
            List<Object> params = new ArrayList<Object>();
            StringBuilder where = new StringBuilder();
            for (Map.Entry<String, String> filter : getPageFilters().entrySet()) {
                if (filter.getValue() == null || filter.getValue().isEmpty()) {
                    continue;
                }
                where.append(where.length() == 0 ? " Where (" : " And (");
                String[] terms = filter.getValue().split(";");
                for (int i = 0; i < terms.length; i++) {
                    where.append(i == 0 ? "" : " Or ").append(condition(filter.getKey(), terms[i], params));
                }
                where.append(")");
            }
            dataList = getDao().query("From " + getEntity().getName() + " e" + where, params.toArray());
        }
        return dataList;
    }

    /**
     * Condição de um termo do filtro (ab*, *ab, *ab*, =x, >=x, <=x, a..b), com seus valores
     * convertidos ao tipo da propriedade e acrescentados a params.
     */
    private String condition(String property, String term, List<Object> params) {
        String prop = "e." + property + " ";
        if (term.startsWith(">=") || term.startsWith("<=")) {
            return prop + term.substring(0, 2) + param(property, term.substring(2), params);
        } else if (term.startsWith("=")) {
            return prop + "=" + param(property, term.substring(1), params);
        } else if (term.contains("*")) {
            params.add(term.replace('*', '%'));
            return prop + "like :f" + (params.size() - 1);
        } else if (term.contains("..")) {
            String[] range = term.split("\\.\\.", 2);
            return prop + "between" + param(property, range[0], params) + " and" + param(property, range[1], params);
        }
        return prop + "=" + param(property, term, params);
    }

    private String param(String property, String value, List<Object> params) {
        try {
            Class type = PropertyUtils.getPropertyType(getDao().newInstance(getEntity()), property);
            params.add(Date.class.isAssignableFrom(type)
                    ? new SimpleDateFormat("dd/MM/yyyy").parse(value) : ConvertUtils.convert(value, type));
        } catch (Exception ex) {
            throw new EntityException(ex);
        }
        return " :f" + (params.size() - 1);
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public List getNewsRows() {
        return newsRows;
    }

    public Set getEditRows() {
        return editRows;
    }

    public Set getSelectedRows() {
        return selectedRows;
    }

    /**
     * Linha pendente como nova ou alterada.
     */
    public boolean isEditModeRow(Object row) {
        return newsRows.contains(row) || editRows.contains(row);
    }

    /**
     * Filtros da página: nome da propriedade -> expressão de FilterBean.
     */
    public Map<String, String> getPageFilters() {
        return pageFilters;
    }

    public void setPageFilters(Map<String, String> pageFilters) {
        this.pageFilters = pageFilters == null ? new HashMap<String, String>() : pageFilters;
    }

    /**
     * Tabela em que as linhas são exibidas (linha corrente = dataItem), paginada pelo Pager
     * quando a página informa rows.
     */
    public UIData getAutoDataTable() {
        if (autoDataTable == null) {
            autoDataTable = new HtmlCollection();
            autoDataTable.setVar("dataItem");
            autoDataTable.setValueExpression("value",
                    ComponentBuilder.createValueExpression("#{autoEntityBackBean.dataList}", List.class));
        }
        return autoDataTable;
    }

    public void setAutoDataTable(UIData autoDataTable) {
        this.autoDataTable = autoDataTable;
    }
}
