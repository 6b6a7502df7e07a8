/*
 * City entity with a generated id, a name and a lazily loaded many-to-one link to its country. The
 * reflection test expects that link not to be copied when a loaded city is mapped.
 */
package entities.model;

import javax.persistence.*;

@Entity
public class Cidade {

    @Id
    @GeneratedValue
    private Long id;
    private String nome;
    @ManyToOne(fetch = FetchType.LAZY)
    private Pais pais;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public Pais getPais() { return pais; }
    public void setPais(Pais pais) { this.pais = pais; }
}
