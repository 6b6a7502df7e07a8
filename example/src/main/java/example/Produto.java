package example;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Produto {

    @Id
    @GeneratedValue
    private Long id;
    private String nome;
    private Integer quantidade;
    @Temporal(TemporalType.DATE)
    private Date validade;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public Integer getQuantidade() { return quantidade; }
    public void setQuantidade(Integer quantidade) { this.quantidade = quantidade; }
    public Date getValidade() { return validade; }
    public void setValidade(Date validade) { this.validade = validade; }

    /**
     * A tela guarda a seleção pelas linhas: a mesma linha relida é igual pelo id; uma linha nova
     * (id null) só a si mesma.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this || (id != null && obj instanceof Produto && id.equals(((Produto) obj).getId()));
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
