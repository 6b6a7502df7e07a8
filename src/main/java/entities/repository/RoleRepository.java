/*
 * Builds and runs filtered, sorted and paged JPQL queries over Role entities from a map of
 * criteria, alongside the standard Spring Data JPA operations. findRoles and countRoles each hand
 * an anonymous QueryCallback to the inherited findAll or count, and the callback writes the query
 * text from the criteria keys, creates a typed query, then binds values in a later pass over the
 * same key set. Both passes strip prefixes and dots the same way, because each bound name must
 * match a parameter written into the text. Every key except size and page goes through
 * checkCriteriaKey before it reaches the query text.
 */
package entities.repository;

import entities.domain.RoleEntity;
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
public interface RoleRepository extends JpaRepository<RoleEntity, Long>, EntityJpaRepository<RoleEntity> {

    /**
     * Rejects any key whose property path is not a dot-separated chain of identifiers, by throwing
     * IllegalArgumentException; for example "like owner.name" passes, while "name desc" or "a..b"
     * throws.
     */
    private static void checkCriteriaKey(String key) {
        // Only the "like " (five characters) and "memberof " (nine characters) prefixes are cut
        // off here; min, max, order and empty stay attached, so "minpriority" is checked as one
        // segment.
        String path = key.startsWith("like ") ? key.substring(5)
                : key.startsWith("memberof ") ? key.substring(9) : key;
        // The limit of -1 keeps trailing empty strings, so "owner." or an empty key yields an
        // empty segment that fails the pattern.
        for (String part : path.split("\\.", -1)) {
            // A segment must begin with a letter, underscore or dollar sign and continue with
            // letters, digits, underscores or dollar signs; spaces, quotes and parentheses all
            // fail.
            if (!part.matches("[\\p{L}_$][\\p{L}\\p{N}_$]*"))
                throw new IllegalArgumentException("Invalid criteria key: " + key);
        }
    }


    public default List<RoleEntity> findRoles(BaseResult criteria) {
        return this.findAll(new QueryCallback<List<RoleEntity>>() {
            @Override
            public List<RoleEntity> doWithEntityManager(EntityManager entityManager) {
                // A null map is replaced by an empty one further down, so the key loops then run
                // zero times and only the default ordering is added.
                Map<String, Object> params = criteria.getParams();
                int i = 0;
                boolean ordering = false;
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT o FROM Role AS o ");
                if (criteria.getParams() != null) {
                    if (params.size() > 0) {
                        // The word is added whenever the map is non-empty, even if it holds only
                        // size, page or order keys; it is stripped again after the loops when no
                        // condition was written.
                        queryBuilder.append(" where ");
                    }
                } else params = new HashMap<>();
                Set<String> keys = params.keySet();
                // key prefixes (like, memberof, min, max, empty) select the kind of condition
                for (String key : keys) {
                    // size and page only drive paging through criteria.getSize and getFirst at the
                    // end, so each pass skips them.
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    }
                    // Validation runs before the order check, so order keys are checked too even
                    // though this loop writes nothing for them.
                    checkCriteriaKey(key);
                    String _key = key;

                    if (key.startsWith("order")) continue;
                    // i counts the conditions written, so AND goes before all but the first, and
                    // it stays 0 when no condition was written.
                    if (i++ > 0) queryBuilder.append(" AND");
                    if (key.startsWith("like")) {
                        _key = key.replace("like ", "");
                        // This is a case-insensitive match with the value used as the pattern as
                        // given. "like name" gives lower(o.name) like lower(:name), and "like
                        // owner.name" gives lower(o.owner.name) like lower(:ownername).
                        queryBuilder.append(" lower(o." + _key + ") like lower (:" + _key.replace(".", "") + ") ");

                    } else if (key.startsWith("memberof")) {
                        // "memberof permissions" gives ":permissions member of o.permissions"; the
                        // binding pass uses the same stripped name.
                        _key = key.replace("memberof ", "");
                        queryBuilder.append(" :" + _key + " member of o." + _key);
                    } else if (key.startsWith("min")) {
                        // "minpriority" gives "o.priority>= :minpriority"; the parameter keeps the
                        // full key, so the binding pass binds it unchanged in its final branch.
                        _key = key.replace("min", "");
                        queryBuilder.append(" o." + _key + ">= :" + key + " ");
                    } else if (key.startsWith("max")) {
                        _key = key.replace("max", "");
                        queryBuilder.append(" o." + _key + "<= :" + key + " ");
                    } else if ((params.get(key) instanceof Boolean) && !params.get(key).equals(Boolean.TRUE)) {
                        queryBuilder.append(" ((o." + key + " is NULL) or (o." + key + " =  :" + key.replace(".", "") + "))");
                    } else if (key.equals("search")) {
                        // The value is wrapped in % signs when bound, so "adm" matches any name
                        // containing "adm" in any case.
                        queryBuilder.append("( lower(o.name) like lower(:search) )");
                    } else if (key.startsWith("empty")) {
                        _key = key.replace("empty", "");
                        // Only the String "true" gives IS NULL; any other non-null value, Boolean
                        // true included, gives IS NOT NULL, and a null value throws
                        // NullPointerException.
                        if (params.get(key).equals("true"))
                            queryBuilder.append(" o." + _key + " IS NULL ");
                        else
                            queryBuilder.append(" o." + _key + " IS NOT NULL ");
                    } else if (!key.equals("search") && !key.startsWith("order") && !key.startsWith("min") && !key.startsWith("max")) {
                        // Dots are removed from the parameter name only, e.g. "owner.id" gives
                        // "o.owner.id = :ownerid".
                        if (key.contains(".")) _key = key.replace(".", "");
                        queryBuilder.append(" o." + key + " = :" + _key);
                    }
                }
                // Ordering is written in a separate pass so that it follows every condition;
                // "ordername" sorts by o.name.
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) continue;
                    if (key.startsWith("order")) {
                        String _key = key.replace("order", "");
                        // Only "desc" in any case gives descending; any other value, null included
                        // since it becomes "null", gives ascending.
                        String direction = "desc".equalsIgnoreCase(String.valueOf(params.get(key))) ? "desc" : "asc";
                        // The first order key opens the clause and later ones are joined by
                        // commas, in the key set's iteration order.
                        queryBuilder.append(ordering ? ", o." : " order by o.").append(_key).append(" ").append(direction);
                        ordering = true;
                    }
                }
                if (!ordering) queryBuilder.append(" order by o.id desc ");

                String queryString = queryBuilder.toString();
                // Removes the dangling keyword when the map held only size, page or order keys.
                if (queryString.contains("where") && i == 0)
                    queryString = queryString.replace("where", "");
                TypedQuery<RoleEntity> q = entityManager.createQuery(queryString, RoleEntity.class);

                // Each setParameter name must match a parameter in the query text, or JPA rejects
                // it with IllegalArgumentException.
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) continue;

                    String _key = key;
                    // order and empty keys wrote no parameter, so inside this branch they bind
                    // nothing.
                    if (key.equals("search") || key.startsWith("order") || key.startsWith("like") || key.startsWith("memberof") || key.startsWith("empty")) {
                        if (key.startsWith("like")) {
                            key = key.replace("like ", "").replace(".", "");
                            q.setParameter(key, params.get(_key));
                        } else if (key.startsWith("memberof")) {
                            key = key.replace("memberof ", "");
                            q.setParameter(key, params.get(_key));
                        } else if (key.equals("search")) {
                            q.setParameter(key, "%" + params.get(key) + "%");
                        }
                    } else {
                        // Covers equality, Boolean and min/max keys, removing dots as the
                        // condition text did.
                        if (key.contains(".")) _key = key.replace(".", "");
                        q.setParameter(_key, params.get(key));
                    }
                }
                // Applies the page window from the criteria to the ordered result.
                return q.setMaxResults(criteria.getSize())
                        .setFirstResult(criteria.getFirst())
                        .getResultList();
            }
        });
    }

    /**
     * Counts the roles matching the same conditions as findRoles, with no ordering or paging, so
     * the two results can be paired for one page.
     */
    public default Long countRoles(BaseResult criteria) {
        return this.count(new QueryCallback<Long>() {
            @Override
            public Long doWithEntityManager(EntityManager entityManager) {
                Map<String, Object> params = criteria.getParams();

                int i = 0;
                Set<String> keys = null;
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT count(o) FROM Role AS o ");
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
                    // Order keys change only sorting, which a count ignores, so they add no
                    // condition.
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
                        queryBuilder.append(" lower(o.name) like lower(:search) ");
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

                // Binding here lists min and max separately but binds them under the full key, the
                // same name the text used.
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
                // A count query yields a single row, read with getSingleResult.
                return q.setMaxResults(1).getSingleResult();
            }
        });
    }

}
