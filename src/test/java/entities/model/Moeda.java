/*
 * Entity keyed by an assigned string code and nothing else, so the code must be set before saving.
 */
package entities.model;

import javax.persistence.Entity;
import javax.persistence.Id;

/** Entidade mapeada por outro.hibernate.cfg.xml. */
@Entity
public class Moeda {

    @Id
    private String codigo;

    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
}
