/*
 * Country entity with a required name, a unique code and the inverse side of the city relation. It
 * declares named queries for all countries ordered by name and for one country by its code.
 */
package entities.model;

import java.util.List;

import javax.persistence.*;
import javax.validation.constraints.NotNull;

@Entity
@NamedQueries({@NamedQuery(name = "Pais.todos", query = "From Pais p order by p.nome"),
        @NamedQuery(name = "Pais.porSigla", query = "From Pais p where p.sigla = :sigla")})
public class Pais {

    @Id
    @GeneratedValue
    private Long id;
    @NotNull(message = "nome obrigatório")
    private String nome;
    @Column(unique = true)
    private String sigla;
    // mappedBy makes Cidade.pais the owning side, so editing this list alone does not change the
    // foreign key. The list is null on a new Pais until it is set.
    @OneToMany(mappedBy = "pais")
    private List<Cidade> cidades;

    public Pais() {
    }

    public Pais(String nome, String sigla) {
        this.nome = nome;
        this.sigla = sigla;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getSigla() { return sigla; }
    public void setSigla(String sigla) { this.sigla = sigla; }
    public List<Cidade> getCidades() { return cidades; }
    public void setCidades(List<Cidade> cidades) { this.cidades = cidades; }
}
