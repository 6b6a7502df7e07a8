/*
 * Minimal entity with an assigned, not generated, Long id and one text value, so the id must be
 * set before saving.
 */
package entities.model;

import javax.persistence.Entity;
import javax.persistence.Id;

/** Entidade de registro único (DAOHibernateSingleton). */
@Entity
public class Config {

    @Id
    private Long id;
    private String valor;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getValor() { return valor; }
    public void setValor(String valor) { this.valor = valor; }
}
