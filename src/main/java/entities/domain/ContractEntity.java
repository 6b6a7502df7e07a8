/*
 * Maps one row of the contract table to a JPA entity, with Lombok generating accessors, equals,
 * hashCode, toString and a no-argument constructor. Each contract must belong to a user and may
 * also point to a contact and a package, all loaded lazily.
 */
package entities.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * JPQL queries refer to this entity as Contract, while the underlying table is contract.
 */
@Entity(name = "Contract")
@Table(name="contract")
@Data
@NoArgsConstructor
public class ContractEntity implements Serializable{
    
    private static final long serialVersionUID = -5986385783544640859L;
    
    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name="id")
    private Long id;
    
    /**
     * Required creation time, kept as a full timestamp; the pattern governs how Spring binds and
     * prints it as text.
     */
    @Column(name="dateCreated")
    @NotNull
    @Temporal(value=TemporalType.TIMESTAMP)
    @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss")
    private Calendar dateCreated;
    
    @Column(name="number")
    private Integer number;

    @Column(name="to_date")
    @NotNull
    @Temporal(value=TemporalType.TIMESTAMP)
    @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss")
    private Calendar toDate;

    /**
     * Twelve digits with two after the decimal point, leaving at most ten before it.
     */
    @Column(name = "cost", precision=12, scale=2)
    private BigDecimal cost;

    @Column(name = "valid")
    private Boolean valid; 

    @Column(name= "wellFormed")
    private Boolean wellFormed; 
    
    @Column(name="hyear")
    @NotNull
    private Short hyear;

    /**
     * Primitive, so it defaults to false and can never be null, unlike the Boolean flags above.
     */
    @Column(name="paid")
    private boolean paid;

    /**
     * Required owner, left out of toString, equals and hashCode so those methods never touch the
     * lazy association.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user", referencedColumnName="id", nullable=false)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private UserEntity user;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact", referencedColumnName="id")
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private ContactEntity contact;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "whmPackage", referencedColumnName="id")
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private WhmPackageEntity whmPackage;

}
