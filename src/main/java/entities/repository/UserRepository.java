/*
 * Builds and runs filtered, sorted and paged JPQL queries over User entities from a criteria map,
 * and declares Spring Data finders that look up one user by email, username or the newPassword
 * field. findUsers and countUsers pass an anonymous QueryCallback to the inherited findAll or
 * count, where the query text is written from the map keys, a typed query is created, and values
 * are bound in a later pass. The writing and binding passes must derive identical parameter names
 * from each key. Keys other than size and page are validated by checkCriteriaKey before being
 * concatenated into the text.
 */
package entities.repository;

import entities.domain.UserEntity;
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

@Repository
public interface UserRepository extends JpaRepository<UserEntity, Long>, EntityJpaRepository<UserEntity> {

    /**
     * Spring Data derives each query from the method name as an equality match on one property,
     * returning null when no user matches.
     */
    UserEntity findByEmailEquals(String email);
    UserEntity findByNewPasswordEquals(String newPassword);
    UserEntity findByUsernameEquals(String username);

    /**
     * Throws IllegalArgumentException unless the path after an optional "like " or "memberof "
     * prefix is a dot-separated chain of identifiers; "like profile.city" passes, "email)" fails.
     */
    private static void checkCriteriaKey(String key) {
        String path = key.startsWith("like ") ? key.substring(5)
                : key.startsWith("memberof ") ? key.substring(9) : key;
        // With limit -1, trailing and doubled dots yield empty segments, which the pattern
        // rejects.
        for (String part : path.split("\\.", -1)) {
            if (!part.matches("[\\p{L}_$][\\p{L}\\p{N}_$]*"))
                throw new IllegalArgumentException("Invalid criteria key: " + key);
        }
    }

    /**
     * Returns one page of users matching the criteria, ordered by the order keys or by newest
     * creation first.
     */
    public default List<UserEntity> findUsers(BaseResult criteria) {
        return this.findAll(new QueryCallback<List<UserEntity>>() {
            @Override
            public List<UserEntity> doWithEntityManager(EntityManager entityManager) {
                Map<String, Object> params = criteria.getParams();
                int i = 0;
                boolean ordering = false;
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT o FROM User AS o ");
                if (criteria.getParams() != null) {
                    if (params.size() > 0) {
                        // Added for any non-empty map; removed later if only size, page or order
                        // keys were present.
                        queryBuilder.append(" where ");
                    }
                } else params = new HashMap<>();
                Set<String> keys = params.keySet();
                // key prefixes (like, memberof, min, max, empty) select the kind of condition
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    }
                    // Order keys are validated here too, before being skipped, since the ordering
                    // pass reuses them in the text.
                    checkCriteriaKey(key);
                    String _key = key;

                    if (key.startsWith("order")) continue;
                    // i counts written conditions; every one after the first is joined with AND.
                    if (i++ > 0) queryBuilder.append(" AND");
                    if (key.startsWith("like")) {
                        _key = key.replace("like ", "");
                        // Case-insensitive pattern match with the value as given: "like
                        // profile.city" gives lower(o.profile.city) like lower(:profilecity).
                        queryBuilder.append(" lower(o." + _key + ") like lower (:" + _key.replace(".", "") + ") ");

                    } else if (key.startsWith("memberof")) {
                        _key = key.replace("memberof ", "");
                        queryBuilder.append(" :" + _key + " member of o." + _key);
                    } else if (key.startsWith("min")) {
                        _key = key.replace("min", "");
                        // "maxage" gives "o.age<= :maxage", parameter named by the whole key.
                        queryBuilder.append(" o." + _key + ">= :" + key + " ");
                    } else if (key.startsWith("max")) {
                        _key = key.replace("max", "");
                        queryBuilder.append(" o." + _key + "<= :" + key + " ");
                    } else if ((params.get(key) instanceof Boolean) && !params.get(key).equals(Boolean.TRUE)) {
                        queryBuilder.append(" ((o." + key + " is NULL) or (o." + key + " =  :" + key.replace(".", "") + "))");
                    } else if (key.equals("search")) {
                        // The search term is matched against email only, wrapped in % signs when
                        // bound.
                        queryBuilder.append("( lower(o.email) like lower(:search) )");
                    } else if (key.startsWith("empty")) {
                        _key = key.replace("empty", "");
                        // Only the String "true" selects IS NULL; other values select IS NOT NULL.
                        if (params.get(key).equals("true"))
                            queryBuilder.append(" o." + _key + " IS NULL ");
                        else
                            queryBuilder.append(" o." + _key + " IS NOT NULL ");
                    } else if (!key.equals("search") && !key.startsWith("order") && !key.startsWith("min") && !key.startsWith("max")) {
                        if (key.contains(".")) _key = key.replace(".", "");
                        // "role.id" gives "o.role.id = :roleid".
                        queryBuilder.append(" o." + key + " = :" + _key);
                    }
                }
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) continue;
                    if (key.startsWith("order")) {
                        String _key = key.replace("order", "");
                        // Direction is "desc" only for "desc" in any case, otherwise "asc".
                        String direction = "desc".equalsIgnoreCase(String.valueOf(params.get(key))) ? "desc" : "asc";
                        queryBuilder.append(ordering ? ", o." : " order by o.").append(_key).append(" ").append(direction);
                        ordering = true;
                    }
                }
                // Without order keys, newest users come first, with id breaking ties between equal
                // creation dates.
                if (!ordering) queryBuilder.append(" order by o.dateCreated desc, o.id desc ");

                String queryString = queryBuilder.toString();
                // Drops the keyword left when no condition was written.
                if (queryString.contains("where") && i == 0)
                    queryString = queryString.replace("where", "");
                TypedQuery<UserEntity> q = entityManager.createQuery(queryString, UserEntity.class);

                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) continue;

                    String _key = key;
                    // search, order, like, memberof and empty keys are handled here; order and
                    // empty keys wrote no parameter and bind nothing.
                    if (key.equals("search") || key.startsWith("order") || key.startsWith("like") || key.startsWith("memberof") || key.startsWith("empty")) {
                        if (key.startsWith("like")) {
                            key = key.replace("like ", "").replace(".", "");
                            q.setParameter(key, params.get(_key));
                        } else if (key.startsWith("memberof")) {
                            key = key.replace("memberof ", "");
                            q.setParameter(key, params.get(_key));
                        } else if (key.equals("search")) {
                            // e.g. "bob" is bound as "%bob%", matching any email containing it.
                            q.setParameter(key, "%" + params.get(key) + "%");
                        }
                    } else {
                        // Dots are stripped exactly as the equality and Boolean conditions
                        // stripped them.
                        if (key.contains(".")) _key = key.replace(".", "");
                        q.setParameter(_key, params.get(key));
                    }
                }

                // Pages the ordered result using the size and first-result values from the
                // criteria.
                return q.setMaxResults(criteria.getSize())
                        .setFirstResult(criteria.getFirst())
                        .getResultList();
            }
        });
    }

    /**
     * Counts users matching the same conditions as findUsers, without ordering or paging.
     */
    public default Long countUsers(BaseResult criteria) {
        return this.count(new QueryCallback<Long>() {
            @Override
            public Long doWithEntityManager(EntityManager entityManager) {
                Map<String, Object> params = criteria.getParams();

                int i = 0;
                Set<String> keys = null;
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT count(o) FROM User AS o ");
                if (params != null) {
                    if (params.size() > 0) {
                        queryBuilder.append(" where ");
                    }
                    keys = params.keySet();
                } else {
                    params = new HashMap<>();
                    keys = params.keySet();
                }
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) continue;
                    checkCriteriaKey(key);
                    String _key = key;
                    // Sorting does not affect a count, so order keys add no condition.
                    if (key.startsWith("order")) continue;
                    if (i++ > 0) queryBuilder.append(" AND");
                    if (key.startsWith("like")) {
                        _key = key.replace("like ", "");
                        queryBuilder.append(" lower(o." + _key + ") like lower (:" + _key.replace(".", "") + ") ");
                    } else if (key.startsWith("memberof")) {
                        _key = key.replace("memberof ", "");
                        queryBuilder.append(" :" + _key + " member of o." + _key);
                    } else if (key.startsWith("min")) {
                        _key = key.replace("min", "");
                        queryBuilder.append(" o." + _key + ">= :" + key + " ");
                    } else if (key.startsWith("max")) {
                        _key = key.replace("max", "");
                        queryBuilder.append(" o." + _key + "<= :" + key + " ");
                    } else if ((params.get(key) instanceof Boolean) && !params.get(key).equals(Boolean.TRUE)) {
                        queryBuilder.append(" ((o." + key + " is NULL) or (o." + key + " =  :" + key.replace(".", "") + "))");
                    } else if (key.equals("search")) {
                        queryBuilder.append(" lower(o.email) like lower(:search) ");
                    } else if (key.startsWith("empty")) {
                        _key = key.replace("empty", "");
                        if (params.get(key).equals("true"))
                            queryBuilder.append(" o." + _key + " IS NULL ");
                        else
                            queryBuilder.append(" o." + _key + " IS NOT NULL ");
                    } else if (!key.equals("search") && !key.startsWith("order")) {
                        if (key.contains(".")) _key = key.replace(".", "");
                        queryBuilder.append(" o." + key + " = :" + _key);
                    }
                }
                String queryString = queryBuilder.toString();
                if (queryString.contains("where") && i == 0)
                    queryString = queryString.replace("where", "");

                // Values are bound only after the full text has been parsed by createQuery.
                TypedQuery<Long> q = entityManager.createQuery(queryString, Long.class);
                String _key = null;
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) continue;
                    _key = key;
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
                    } else if (!key.equals("search") && !key.startsWith("order") && !key.startsWith("empty")) {
                        if (key.contains(".")) _key = key.replace(".", "");
                        q.setParameter(_key, params.get(key));
                    }
                }
                // The count query returns exactly one row.
                return q.setMaxResults(1).getSingleResult();
            }
        });
    }
}
