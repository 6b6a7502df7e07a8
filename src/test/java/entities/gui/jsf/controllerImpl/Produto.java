/*
 * Test entity with a required, unique name, an integer quantity and a date. It also has helpers
 * that reset the auto-entity back bean to a known table and read names back from a data list.
 * Equality by id lets a row reloaded from the database match the instance held in the selection.
 */
package entities.gui.jsf.controllerImpl;

import entities.gui.jsf.AutoEntityBackBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.*;
import javax.validation.constraints.NotNull;

import util.jsf.JSFContextHelper;

/**
 * Entidade dos testes da tela CRUD: um texto, um número e uma data.
 */
@Entity
public class Produto {

    @Id
    @GeneratedValue
    private Long id;
    @NotNull(message = "nome obrigatório")
    @Column(unique = true)
    private String nome;
    private Integer quantidade;
    @Temporal(TemporalType.DATE)
    private Date validade;

    public Produto() {
    }

    /**
     * validade is parsed as day/month/year, so "15/02/2024" becomes 15 February 2024. Text that
     * cannot be parsed throws ParseException, which is why the constructor declares Exception.
     */
    public Produto(String nome, Integer quantidade, String validade) throws Exception {
        this.nome = nome;
        this.quantidade = quantidade;
        this.validade = new SimpleDateFormat("dd/MM/yyyy").parse(validade);
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public Integer getQuantidade() { return quantidade; }
    public void setQuantidade(Integer quantidade) { this.quantidade = quantidade; }
    public Date getValidade() { return validade; }
    public void setValidade(Date validade) { this.validade = validade; }

    @Override
    public boolean equals(Object obj) {
        // Two products are equal only when they are the same object or both carry the same
        // non-null id. An unsaved product is equal only to itself.
        return obj == this || (id != null && obj instanceof Produto && id.equals(((Produto) obj).getId()));
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: identity hash while there is no id, id hash once one is
        // set.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Numa tarefa JSF com view=Produto: a tabela só com os produtos dados (gravados nessa ordem)
     * e a tela recomeçada, sem filtros, linhas pendentes nem tabela anterior.
     */
    public static AutoEntityBackBean screen(Produto... produtos) {
        AutoEntityBackBean bb = (AutoEntityBackBean) JSFContextHelper.getManagedBean("autoEntityBackBean");
        // Deletes every Produto first, so the table holds exactly the given rows; screen(a, b)
        // leaves [a, b].
        bb.getDao().executeUpdate("delete from Produto");
        for (Produto produto : produtos) {
            bb.getDao().save(produto);
        }
        // Nulling the filters, data list and table, and emptying the pending and selected row
        // sets, drops whatever an earlier use of this bean left behind.
        bb.setPageFilters(null);
        bb.setDataList(null);
        bb.getNewsRows().clear();
        bb.getEditRows().clear();
        bb.getSelectedRows().clear();
        bb.setAutoDataTable(null);
        return bb;
    }

    /** Nomes das linhas, na ordem. */
    public static List<String> nomes(List rows) {
        List<String> nomes = new ArrayList<String>();
        for (Object row : rows) {
            // Each row must be a Produto; any other element throws ClassCastException.
            nomes.add(((Produto) row).getNome());
        }
        return nomes;
    }
}
