/*
 * Builds and runs JPQL queries over WhmPackage entities from a map of search criteria, and also
 * declares one native SQL query for a user's packages. The list method and the count method share
 * one scheme. Each key in the BaseResult params names an entity path, and an optional prefix on
 * the key picks the kind of condition. The query text is assembled in passes: validate the keys,
 * append the conditions, then bind the values after createQuery. A placeholder name must equal the
 * name bound later, so dots are stripped the same way in both passes. Paging comes from the size
 * and first values of BaseResult, not from the map.
 */
package entities.repository;

import entities.domain.WhmPackageEntity;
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
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface WhmPackageRepository extends JpaRepository<WhmPackageEntity, Long>, EntityJpaRepository<WhmPackageEntity> {


    /**
     * Returns one page of packages that match the criteria, sorted by any order keys or else by id
     * ascending; all query work happens in the QueryCallback passed to findAll.
     */
    default List<WhmPackageEntity> findWhmPackages(final BaseResult criteria) {
        return findAll(new QueryCallback<List<WhmPackageEntity>>() {

            @SuppressWarnings("unchecked")
            @Override
            public List<WhmPackageEntity> doWithEntityManager(EntityManager entityManager) {
                boolean ordering = false;
                Map<String, Object> params = (Map<String, Object>) criteria
                        .getParams();
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT o FROM WhmPackage AS o ");
                // A non-empty map gets ' where ' at once, and the word is stripped again later if
                // no key becomes a condition; a null map is replaced by an empty one, so the loops
                // below run zero times.
                if (params != null) {
                    if (params.size() > 0) {
                        queryBuilder.append(" where ");
                    }
                } else {
                    params = new HashMap<String, Object>();
                }
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    // Keys are pasted into the query text, so after any 'like ' or 'memberof '
                    // prefix is removed, only word characters, '$' and dots may remain; 'like
                    // owner.name' passes, while a key with a space or a parenthesis throws.
                    String path = key.startsWith("like ") ? key.substring(5)
                            : key.startsWith("memberof ") ? key.substring(9) : key;
                    if (!path.matches("[\\w$.]+")) {
                        throw new IllegalArgumentException("Invalid search parameter: " + key);
                    }
                    // Order values are appended verbatim later, so only asc or desc is accepted,
                    // in any case, with surrounding spaces ignored.
                    if (key.startsWith("order")) {
                        String direction = String.valueOf(params.get(key)).trim();
                        if (!direction.equalsIgnoreCase("asc") && !direction.equalsIgnoreCase("desc")) {
                            throw new IllegalArgumentException("Invalid order direction: " + direction);
                        }
                    }
                }
                // i counts the conditions appended so far, so ' AND' goes before each condition
                // except the first; after the loop it also decides whether the 'where' stays.
                int i = 0;
                // key prefixes (like, memberof, min, max, null, notnull, order) select the kind of condition
                for (String key : keys) {
                    // size and page are paging values, not fields, so they never become conditions
                    // or bound parameters.
                    if (key.equalsIgnoreCase("size")
                            || key.equalsIgnoreCase("page"))
                        continue;
                    String _key = key;
                    if (key.startsWith("order")) {
                        continue;
                    } else if (i++ > 0) {
                        queryBuilder.append(" AND");
                    }

                    // 'like owner.name' gives ' lower(o.owner.name) like lower (:ownername) ', a
                    // case-insensitive substring match once the bind pass wraps the value in %.
                    if (key.startsWith("like")) {
                        _key = key.replace("like ", "");
                        queryBuilder.append(" lower(o." + _key
                                + ") like lower (:" + _key.replace(".", "") + ") ");
                    } else if (key.startsWith("memberof")) {
                        // 'memberof tags' gives ' :tags member of o.tags'; dots are not stripped
                        // here, and the bind pass uses the same unstripped name.
                        _key = key.replace("memberof ", "");
                        queryBuilder
                                .append(" :" + _key + " member of o." + _key);
                    } else if (key.startsWith("min")) {
                        // 'minCost' gives ' o.Cost>= :minCost '; the placeholder keeps the full
                        // key, and the bind pass reaches it through its final else branch.
                        _key = key.replace("min", "");
                        queryBuilder.append(" o." + _key + ">= :" + key + " ");
                    } else if (key.startsWith("max")) {
                        // Upper bound, named like min: 'maxCost' gives ' o.Cost<= :maxCost '.
                        _key = key.replace("max", "");
                        queryBuilder.append(" o." + _key + "<= :" + key + " ");
                    } else if (params.get(key) instanceof Boolean
                            && !params.get(key).equals(java.lang.Boolean.TRUE)) {
                        // A Boolean that is not TRUE also matches null fields: 'active'=false
                        // gives ' ((o.active is NULL) or (o.active =  :active))'; TRUE falls
                        // through to plain equality, and this test runs before the null, notnull,
                        // search and plain branches.
                        queryBuilder.append(" ((o." + key + " is NULL) or (o."
                                + key + " =  :" + key.replace(".", "") + "))");
                    } else if (key.startsWith("null")) {

                        // 'nullParent' gives ' o.Parent is null '; the value is ignored and no
                        // parameter is bound.
                        _key = key.replace("null", "");
                        queryBuilder.append(" o." + _key + " is null ");

                    } else if (key.startsWith("notnull")) {

                        // 'notnullParent' gives ' o.Parent is not null '; no parameter is bound.
                        _key = key.replace("notnull", "");
                        queryBuilder.append(" o." + _key + " is not null ");

                    } else if (key.equals("search")) {

                        // A single bound value is matched against name, title and description; no
                        // lower() is applied here, unlike the 'like' prefix.
                        queryBuilder.append("( o.name like :" + key + "" +
                                " or o.title" +
                                " like :" + key + "" +
                                " or o.description like :" + key + " )");

                    } else if (!key.equals("search") && !key.startsWith("order")
                            && !key.startsWith("min") && !key.startsWith("max")) {
                        // Plain equality keeps dots in the field path but drops them from the
                        // placeholder, so 'owner.id' gives ' o.owner.id = :ownerid'.
                        if (key.contains("."))
                            _key = key.replace(".", "");
                        else
                            _key = key;
                        queryBuilder.append(" o." + key + " = :" + _key);
                    }

                }
                // Order keys are appended only after all conditions, so 'order by' follows the
                // WHERE clause; the first order key writes ' order by o.' and later ones ', o.',
                // in map iteration order, so 'ordercost'='desc' gives ' order by o.cost desc'.
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size")
                            || key.equalsIgnoreCase("page"))
                        continue;
                    if (key.startsWith("order")) {
                        String _key = key.replace("order", "");
                        queryBuilder.append(ordering ? ", o." : " order by o.").append(_key)
                                .append(" ").append(params.get(key));
                        ordering = true;
                    }
                }
                // With no order key, rows are sorted by id so that paging has a fixed order.
                if (!ordering) {
                    queryBuilder.append(" order by o.id asc ");
                }

                String queryString = queryBuilder.toString();
                // If every key was size, page or an order key, no condition was written, so the
                // dangling 'where' is removed.
                if (queryString.contains("where") && i == 0) {
                    queryString = queryString.replace("where", "");
                }
                TypedQuery<WhmPackageEntity> q = entityManager.createQuery(
                        queryString,
                        WhmPackageEntity.class);
                // Binds values after createQuery. like and search values are wrapped as %value%,
                // while null, notnull and order keys have no placeholder and hit the continue.
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size")
                            || key.equalsIgnoreCase("page"))
                        continue;
                    String _key = key;
                    if (key.equals("search") || key.startsWith("order")
                            || key.startsWith("like")
                            || key.startsWith("memberof")
                            || key.startsWith("null")
                            || key.startsWith("notnull"))
                        if (key.startsWith("like")) {
                            // The prefix and the dots are dropped to reach the placeholder name,
                            // and the value is read under the original key kept in _key.
                            key = key.replace("like ", "").replace(".", "");
                            q.setParameter(key, "%" + params.get(_key) + "%");
                        } else if (key.startsWith("memberof")) {
                            key = key.replace("memberof ", "");
                            q.setParameter(key, params.get(_key));
                        } else if (key.equals("search")) {
                            q.setParameter(key, "%" + params.get(key) + "%");
                        } else
                            continue;
                    else {
                        // Reached by min, max, Boolean and plain keys, whose placeholders all drop
                        // dots the same way.
                        if (key.contains("."))
                            _key = key.replace(".", "");
                        else
                            _key = key;
                        q.setParameter(_key, params.get(key));
                    }
                }
                // With size 25 and first 50, rows 51 to 75 are returned.
                return q.setMaxResults(criteria.getSize())
                        .setFirstResult(criteria.getFirst()).getResultList();
            }
        });
    }

    /**
     * Counts packages under the same conditions that findWhmPackages builds, so a list page and
     * its total agree; order keys and paging play no part here.
     */
    default Long countWhmPackages(final BaseResult criteria) {


        return count(new QueryCallback<Long>() {

            @SuppressWarnings("unchecked")
            @Override
            public Long doWithEntityManager(EntityManager entityManager) {
                Map<String, Object> params = (Map<String, Object>) criteria
                        .getParams();
                Set<String> keys = null;
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT count(o) FROM WhmPackage AS o ");
                if (params != null) {
                    if (params.size() > 0) {
                        queryBuilder.append(" where ");
                    }
                } else {
                    params = new HashMap<String, Object>();
                }
                keys = params.keySet();
                // Only paths are checked here, because order values are never written into the
                // count query.
                for (String key : keys) {
                    String path = key.startsWith("like ") ? key.substring(5)
                            : key.startsWith("memberof ") ? key.substring(9) : key;
                    if (!path.matches("[\\w$.]+")) {
                        throw new IllegalArgumentException("Invalid search parameter: " + key);
                    }
                }
                int i = 0;
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size")
                            || key.equalsIgnoreCase("page"))
                        continue;
                    String _key = key;
                    if (key.startsWith("order")) {
                        continue;
                    } else if (i++ > 0) {
                        queryBuilder.append(" AND");
                    }
                    if (key.startsWith("like")) {
                        _key = key.replace("like ", "");
                        queryBuilder.append(" lower(o." + _key
                                + ") like lower (:" + _key.replace(".", "") + ") ");
                    } else if (key.startsWith("memberof")) {
                        _key = key.replace("memberof ", "");
                        queryBuilder
                                .append(" :" + _key + " member of o." + _key);
                    } else if (key.startsWith("min")) {
                        _key = key.replace("min", "");
                        queryBuilder.append(" o." + _key + ">= :" + key + " ");
                    } else if (key.startsWith("max")) {
                        _key = key.replace("max", "");
                        queryBuilder.append(" o." + _key + "<= :" + key + " ");
                    } else if (params.get(key) instanceof Boolean
                            && !params.get(key).equals(java.lang.Boolean.TRUE)) {
                        queryBuilder.append(" ((o." + key + " is NULL) or (o."
                                + key + " =  :" + key.replace(".", "") + "))");
                    } else if (key.startsWith("null")) {
                        _key = key.replace("null", "");
                        queryBuilder.append(" o." + _key + " is null ");
                    } else if (key.startsWith("notnull")) {
                        _key = key.replace("notnull", "");
                        queryBuilder.append(" o." + _key + " is not null ");
                    } else if (key.equals("search")) {
                        queryBuilder.append("( o.name like :" + key + "" +
                                " or" +
                                " o.title" +
                                " like :" + key + "" +
                                " or o.description like :" + key + " )");
                    } else if (!key.equals("search") && !key.startsWith("order")) {
                        if (key.contains("."))
                            _key = key.replace(".", "");
                        else
                            _key = key;
                        queryBuilder.append(" o." + key + " = :" + _key);
                    }
                }

                String queryString = queryBuilder.toString();
                if (queryString.contains("where") && i == 0) {
                    queryString = queryString.replace("where", "");
                }
                TypedQuery<Long> q = entityManager.createQuery(
                        queryString, Long.class);
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size")
                            || key.equalsIgnoreCase("page"))
                        continue;
                    String _key = key;
                    // Binding mirrors the list method but names min and max explicitly; null,
                    // notnull and order keys fall through with nothing bound.
                    if (key.startsWith("like")) {
                        key = key.replace("like ", "").replace(".", "");
                        q.setParameter(key, "%" + params.get(_key) + "%");
                    } else if (key.startsWith("memberof")) {
                        key = key.replace("memberof ", "");
                        q.setParameter(key, params.get(_key));
                    } else if (key.startsWith("min")) {
                        q.setParameter(key, params.get(key));
                    } else if (key.startsWith("max")) {
                        q.setParameter(key, params.get(key));
                    } else if (key.equals("search")) {
                        q.setParameter(key, "%" + params.get(key) + "%");
                    } else if (!key.equals("search") && !key.startsWith("order")
                            && !key.startsWith("null") && !key.startsWith("notnull")) {
                        if (key.contains("."))
                            _key = key.replace(".", "");
                        else
                            _key = key;
                        q.setParameter(_key, params.get(key));
                    }
                }

                // count(o) yields exactly one row, so getSingleResult returns it.
                return q.setMaxResults(1).getSingleResult();
            }
        });
    }

    /**
     * Native SQL joins packages to user_tarif rows whose tarif equals the package id, filters by
     * the given user (?1) and hosting flag (?2), and sorts by cost ascending.
     */
    @Query(value="SELECT whm_package.* from whm_package, user_tarif where whm_package.id=user_tarif.tarif and user_tarif.user = ?1 " +
            "and hosting = ?2 order by cost ASC", nativeQuery = true)
    List<WhmPackageEntity> getPackages(Long user,boolean hosting);



}
