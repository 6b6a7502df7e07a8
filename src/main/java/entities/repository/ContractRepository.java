/*
 * Builds and runs JPQL queries over Contract entities from a map of criteria: one returns a sorted
 * page, the other counts the matches. A key picks a clause by prefix (like, memberof, notempty,
 * empty, min, max, null, notnull, order) or by the exact name search; other keys become equality
 * tests. For empty and notempty keys the collection path is taken from the map value and checked
 * by propertyPath before it is written into the query. Each method writes the query text in one
 * pass over the keys and binds parameters in a later pass, so placeholder names must agree across
 * passes.
 */
package entities.repository;

import entities.domain.ContractEntity;
import entities.repository.base.BaseResult;
import entities.repository.base.EntityJpaRepository;
import entities.repository.base.QueryCallback;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data repository for ContractEntity with Long ids, combining a derived finder with
 * hand-built queries run through the callback-taking findAll and count of EntityJpaRepository.
 */
@Repository
public interface ContractRepository extends JpaRepository<ContractEntity, Long>, EntityJpaRepository<ContractEntity> {

    /**
     * Returns one page of contracts: filter clauses, then sort terms, then bindings are produced
     * in three passes over the key set, and the window comes from criteria.
     */
    default List<ContractEntity> findContracts(BaseResult criteria) {
        return this.findAll(new QueryCallback<List<ContractEntity>>() {
            @Override
            public List<ContractEntity> doWithEntityManager(EntityManager entityManager) {
                Map<String, Object> params = criteria.getParams();

                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT o FROM Contract AS o ");

                // A non-empty map opens where, which is removed later if no clause follows; a null
                // map becomes empty.
                if (params != null) {
                    if (params.size() > 0) {
                        queryBuilder.append(" where ");
                    }
                } else {
                    params = new HashMap<>();
                }

                Set<String> keys = params.keySet();
                // Number of filter clauses written; it places " AND" between them and decides
                // whether where is dropped.
                int i = 0;
                boolean ordering = false;
                for (String key : keys) {
                    String _key;
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    }
                    _key = key;
                    // Order keys add no filter; the second loop turns them into sort terms.
                    if (key.startsWith("order")) {
                        continue;
                    }
                    if (i++ > 0) {
                        queryBuilder.append(" AND");
                    }

                    // "like user.email" gives lower(o.user.email) like lower (:useremail); the
                    // binding pass strips the key the same way.
                    if (key.startsWith("like")) {
                        _key = key.replace("like ", "");
                        queryBuilder.append(" lower(o." + _key + ") like lower (:" + _key.replace(".", "") + ") ");
                    } else if (key.startsWith("memberof")) {
                        _key = key.replace("memberof ", "");
                        queryBuilder.append(" :" + _key + " member of o." + _key);
                    } else if (key.startsWith("notempty")) {
                        // The collection path comes from the value, not the key: value "documents"
                        // gives o.documents is not empty. propertyPath throws
                        // IllegalArgumentException for anything that is not a dotted identifier
                        // path.
                        queryBuilder.append(" o." + propertyPath(params.get(key)) + " is not empty ");
                    } else if (key.startsWith("empty")) {
                        // Same as notempty but for is empty; a key like "emptyX" is matched here
                        // while its value, not X, names the collection.
                        queryBuilder.append(" o." + propertyPath(params.get(key)) + " is empty ");
                    } else if (key.startsWith("min")) {
                        // "minamount" gives o.amount>= :minamount; max keys use <=, and both bind
                        // under the whole key.
                        _key = key.replace("min", "");
                        queryBuilder.append(" o." + _key + ">= :" + key + " ");
                    } else if (key.startsWith("max")) {
                        _key = key.replace("max", "");
                        queryBuilder.append(" o." + _key + "<= :" + key + " ");
                    } else if (params.get(key) instanceof Boolean && !params.get(key).equals(Boolean.TRUE)) {
                        // Runs before the null and notnull branches, so any key holding Boolean
                        // FALSE gets the null-or-equals clause here.
                        queryBuilder.append(" ((o." + key + " is NULL) or (o." + key + " =  :" + key.replace(".", "") + "))");
                    } else if (key.startsWith("null")) {
                        // "nulldateSigned" gives o.dateSigned is null; no parameter is written.
                        _key = key.replace("null", "");
                        queryBuilder.append(" o." + _key + " is null ");
                    } else if (key.startsWith("notnull")) {
                        // "notnulldateSigned" gives o.dateSigned is not null; no parameter is
                        // written.
                        _key = key.replace("notnull", "");
                        queryBuilder.append(" o." + _key + " is not null ");
                    } else if (key.equals("search")) {
                        // number is cast to char so it can be matched with like alongside the text
                        // columns; the binding pass wraps the value in %.
                        queryBuilder.append("( CAST(o.number char) like :" + key + " or o.dnames like :" + key
                                + " or o.user.email like :" + key + " or o.contact.email like :" + key + " )");
                    } else if (!key.equals("search") && !key.startsWith("order") && !key.startsWith("min") && !key.startsWith("max")) {
                        // Plain equality: "contact.id" gives o.contact.id = :contactid.
                        if (key.contains(".")) {
                            _key = key.replace(".", "");
                        } else {
                            _key = key;
                        }
                        queryBuilder.append(" o." + key + " = :" + _key);
                    }
                }

                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    }
                    if (key.startsWith("order")) {
                        // "orderdateCreated" with "desc" in any case gives order by o.dateCreated
                        // desc; other values give asc; later keys are joined with commas.
                        String _key = key.replace("order", "");
                        // only a fixed sort direction is written into the query
                        queryBuilder.append(ordering ? ", o." : " order by o.").append(_key).append(" ")
                                .append("desc".equalsIgnoreCase(String.valueOf(params.get(key))) ? "desc" : "asc");
                        ordering = true;
                    }
                }

                // With no order key, newest dateCreated comes first and id desc orders rows with
                // equal dates.
                if (!ordering) queryBuilder.append(" order by o.dateCreated desc, o.id desc ");
                String queryString = queryBuilder.toString();

                // If only size, page or order keys were given, the opened where has no clause and
                // is removed.
                if (queryString.contains("where") && i == 0) {
                    queryString = queryString.replace("where", "");
                }

                TypedQuery<ContractEntity> q = entityManager.createQuery(queryString, ContractEntity.class);

                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    }
                    String _key = key;
                    // contains("empty") covers both empty and notempty keys, whose clauses have no
                    // placeholder, so they bind nothing.
                    if (key.equals("search") || key.startsWith("order") || key.startsWith("like") || key.startsWith("memberof") || key.startsWith("null") || key.startsWith("notnull") || key.contains("empty")) {
                        if (key.startsWith("like")) {
                            // key becomes the placeholder name ("like user.email" to "useremail")
                            // while _key keeps the map key for the value lookup.
                            key = key.replace("like ", "").replace(".", "");
                            q.setParameter(key, params.get(_key));
                        } else if (key.startsWith("memberof")) {
                            key = key.replace("memberof ", "");
                            q.setParameter(key, params.get(_key));
                        } else if (key.equals("search")) {
                            q.setParameter(key, "%" + params.get(key) + "%");
                        }
                        continue;
                    } else if (key.contains(".")) {
                        _key = key.replace(".", "");
                    } else {
                        _key = key;
                    }

                    // Generic binding for equality, Boolean, min and max keys, with dots removed
                    // to match the placeholders.
                    q.setParameter(_key, params.get(key));
                }
                // Applies the page window from criteria and returns the matching contracts.
                return q.setMaxResults(criteria.getSize()).setFirstResult(criteria.getFirst()).getResultList();
            }
        });
    }

    /**
     * Counts contracts matching the same filter clauses as findContracts; order keys are skipped
     * and no window is applied.
     */
    default Long countContracts(BaseResult criteria) {
        return this.count(new QueryCallback<Long>() {
            @Override
            public Long doWithEntityManager(EntityManager entityManager) {
                Map<String, Object> params = criteria.getParams();
                Set<String> keys = null;
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT count(o) FROM Contract AS o ");

                if (params != null) {
                    if (params.size() > 0) {
                        queryBuilder.append(" where ");
                    }

                    keys = params.keySet();
                } else {
                    params = new HashMap<>();
                    keys = params.keySet();
                }

                int i = 0;
                for (String key : keys) {
                    String _key;
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    }
                    _key = key;
                    if (key.startsWith("order")) {
                        continue;
                    }
                    if (i++ > 0) {
                        queryBuilder.append(" AND");
                    }

                    if (key.startsWith("like")) {
                        _key = key.replace("like ", "");
                        queryBuilder.append(" lower(o." + _key + ") like lower (:" + _key.replace(".", "") + ") ");
                    } else if (key.startsWith("memberof")) {
                        _key = key.replace("memberof ", "");
                        queryBuilder.append(" :" + _key + " member of o." + _key);
                    } else if (key.startsWith("notempty")) {
                        queryBuilder.append(" o." + propertyPath(params.get(key)) + " is not empty ");
                    } else if (key.startsWith("empty")) {
                        queryBuilder.append(" o." + propertyPath(params.get(key)) + " is empty ");
                    } else if (key.startsWith("min")) {
                        _key = key.replace("min", "");
                        queryBuilder.append(" o." + _key + ">= :" + key + " ");
                    } else if (key.startsWith("max")) {
                        _key = key.replace("max", "");
                        queryBuilder.append(" o." + _key + "<= :" + key + " ");
                    }else if (params.get(key) instanceof Boolean && !params.get(key).equals(Boolean.TRUE)) {
                        queryBuilder.append(" ((o." + key + " is NULL) or (o." + key + " =  :" + key.replace(".", "") + "))");
                    } else if (key.startsWith("null")) {
                        _key = key.replace("null", "");
                        queryBuilder.append(" o." + _key + " is null ");
                    } else if (key.startsWith("notnull")) {
                        _key = key.replace("notnull", "");
                        queryBuilder.append(" o." + _key + " is not null ");
                    } else if (key.equals("search")) {
                        queryBuilder.append("( CAST(o.number char) like :" + key + " or o.dnames like :" + key
                                + " or o.user.email like :" + key + " or o.contact.email like :" + key + " )");
                    } else if (!key.equals("search") && !key.startsWith("order") && !key.startsWith("min") && !key.startsWith("max")) {
                        if (key.contains(".")) {
                            _key = key.replace(".", "");
                        } else {
                            _key = key;
                        }
                        queryBuilder.append(" o." + key + " = :" + _key);
                    }
                }
                String queryString = queryBuilder.toString();

                if (queryString.contains("where") && i == 0) {
                    queryString = queryString.replace("where", "");
                }
                TypedQuery<Long> q = entityManager.createQuery(queryString, Long.class);

                for (String key : keys) {
                    String _key;
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    }
                    _key = key;
                    // This loop binds each kind in its own branch instead of skipping through a
                    // shared condition.
                    if (key.startsWith("like")) {
                        key = key.replace("like ", "").replace(".", "");
                        q.setParameter(key, params.get(_key));
                    } else if (key.startsWith("memberof")) {
                        key = key.replace("memberof ", "");
                        q.setParameter(key, params.get(_key));
                    } else if (key.startsWith("min")) {
                        q.setParameter(key, params.get(key));
                    } else if (key.startsWith("max")) {
                        q.setParameter(key, params.get(key));
                    } else if (key.equals("search")) {
                        q.setParameter(key, "%" + params.get(key) + "%");
                    } else if (!key.equals("search") && !key.startsWith("order") && !key.contains("empty")
                            && !key.startsWith("null") && !key.startsWith("notnull")) {
                        // Equality and Boolean keys bind under the key with dots removed; order,
                        // empty, notempty, null and notnull keys bind nothing.
                        if (key.contains(".")) {
                            _key = key.replace(".", "");
                        } else {
                            _key = key;
                        }
                        q.setParameter(_key, params.get(key));
                    }
                }

                // A count query yields one row, returned as a Long by getSingleResult.
                return q.setMaxResults(1).getSingleResult();
            }
        });
    }

    /**
     * Spring Data derives this query from the method name, selecting the contract whose number
     * equals the argument.
     */
    ContractEntity findByNumber(Integer number);

    /**
     * Turns a value into a property path and checks it before it is written into query text:
     * "documents" or "user.roles" pass, while "a b" or "a;b" throw IllegalArgumentException. A
     * null value becomes the text "null", which passes as one segment.
     */
    private static String propertyPath(Object value) {
        String path = String.valueOf(value);
        // The -1 limit keeps empty segments, so "documents." or "a..b" fail the isEmpty test
        // instead of being dropped by split.
        for (String part : path.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))
                    || !part.chars().skip(1).allMatch(Character::isJavaIdentifierPart)) {
                throw new IllegalArgumentException("Invalid property path: " + path);
            }
        }
        return path;
    }
}
