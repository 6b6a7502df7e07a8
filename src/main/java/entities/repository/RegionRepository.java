/*
 * Builds and runs dynamic JPQL queries over Region entities from a criteria params map, turning
 * each key into one condition chosen by its prefix or value and binding the matching named
 * parameters in a second walk of the same keys. findRegions sorts by order-prefixed keys,
 * defaulting to name, and applies the criteria's paging. countRegions builds the same filter as a
 * count without sorting or paging. A free-text search key matches region names case-insensitively.
 * Derived finders look regions up by name, by name within a country, or by country alone.
 */
package entities.repository;

import entities.domain.CountryEntity;
import entities.domain.RegionEntity;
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
 * The default methods run their JPQL inside a QueryCallback handed to findAll or count from
 * EntityJpaRepository; the derived finders are implemented by Spring Data.
 */
@Repository
public interface RegionRepository extends JpaRepository<RegionEntity, Long>, EntityJpaRepository<RegionEntity> {


    /**
     * Returns one page of regions for criteria.getParams(). The condition pass, the sort pass and
     * the binding pass must agree on each key's parameter name, or JPA rejects the query at
     * binding or execution.
     */
    default List<RegionEntity> findRegions(BaseResult criteria) {
        return findAll(new QueryCallback<List<RegionEntity>>() {
            @Override
            public List<RegionEntity> doWithEntityManager(EntityManager entityManager) {
                // The unchecked cast requires String keys. Null params are handled below by
                // swapping in an empty map.
                Map<String, Object> params = (Map<String, Object>) criteria.getParams();
                StringBuilder queryBuilder = new
                        StringBuilder();
                queryBuilder.append("SELECT o FROM Region AS o ");
                // ' where ' is written for any non-empty map, even one holding only paging or sort
                // keys; the check after the loops strips it when no condition followed.
                if (params != null) {
                    if(params.size() > 0) {
                        queryBuilder.append(" where ");
                    }
                } else {
                    params = new HashMap<>();
                }
                Set<String> keys = params.keySet();
                int i=0;
                boolean ordering = false;
                // Key prefixes select the condition: like, memberof, min, max; order keys are handled afterwards
                for (String key : keys) {
                    // Paging keys belong to the criteria's own size and first values and are
                    // ignored in every pass.
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    } else {
                        String _key = key;
                        if(key.startsWith("order")){
                            continue;
                        }
                        // i is incremented for each condition, so " AND" precedes all conditions
                        // but the first, and i == 0 later means the where is empty.
                        if(i++ > 0)
                            queryBuilder.append(" AND");
                        if(key.startsWith("like")){
                            _key = key.replace("like ", "");
                            // For example "like name" with value "%north%" gives " lower(o.name)
                            // like lower (:name) ", so the match ignores case. The caller's value
                            // is not wrapped.
                            queryBuilder.append(" lower(o."+_key+") like lower (:"+_key.replace(".", "")+") ");
                        } else if(key.startsWith("memberof")){
                            _key = key.replace("memberof ", "");
                            // The part after "memberof " is used both as the parameter name and as
                            // the collection path on o.
                            queryBuilder.append(" :"+_key+" member of o."+_key);
                        } else if(key.startsWith("min")){
                            _key = key.replace("min","");
                            // "min" is removed to get the path, but the parameter keeps the full
                            // key: "minid" emits " o.id>= :minid ".
                            queryBuilder.append(" o."+_key+">= :"+key+" ");
                        } else if (key.startsWith("max")) {
                            _key = key.replace("max", "");
                            // This is the inclusive upper bound. For example "maxid" emits "
                            // o.id<= :maxid ".
                            queryBuilder.append(" o." + _key + "<= :" + key + " ");
                        }else if(params.get(key) instanceof Boolean && !params.get(key).equals(Boolean.TRUE)){
                            // Only Boolean.FALSE lands here, and it also accepts a null column.
                            // For example active=false gives " ((o.active is NULL) or (o.active =
                            // :active))", while true takes the equality branch.
                            queryBuilder.append(" ((o."+key+" is NULL) or (o."+key+" =  :"+key.replace(".", "")+"))");
                        } else if(key.equals("search")){
                            // Search is case-insensitive on name only. With search="bav", the
                            // binding loop sets :search to "%bav%" and lower() is applied to both
                            // sides.
                            queryBuilder.append("( lower(o.name) like lower(:search) )");
                        }
                        else if(!key.equals("search") && !key.startsWith("order") && !key.startsWith("min") && !key.startsWith("max")){
                            // Every remaining key is an equality on the path it names. For example
                            // "country.id" emits " o.country.id = :countryid".
                            if (key.contains(".")) {
                                _key = key.replace(".", "");
                            } else {
                                _key = key;
                            }
                            queryBuilder.append(" o." + key + " = :" + _key);
                        }
                    }
                }
                // Sort clauses are added only after all conditions so order by ends the text. Each
                // "orderX"=value adds "o.X value", comma-separated in map iteration order, with
                // the value inserted as text.
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    } else if(key.startsWith("order")) {
                        String _key = key.replace("order", "");
                        queryBuilder.append(ordering ? ", o." : " order by o.").append(_key).append(" ").append(params.get(key));
                        ordering =true;
                    }
                }
                // With no order key, regions fall back to sorting by name.
                if(!ordering){
                    queryBuilder.append(" order by o.name ");
                }
                String queryString = queryBuilder.toString();
                // For example {size=10} alone leaves "SELECT o FROM Region AS o  where " with i ==
                // 0, so the where is dropped before createQuery parses the text.
                if(queryString.contains("where") && i == 0){
                    queryString = queryString.replace("where", "");
                }
                TypedQuery<RegionEntity> q = entityManager.createQuery(queryString, RegionEntity.class);
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    } else {
                        String _key = key;
                        // order keys enter this group only to be skipped, since sort values were
                        // inlined and have no parameter.
                        if (key.equals("search") || key.startsWith("order") || key.startsWith("like") || key.startsWith("memberof")) {
                            if(key.startsWith("like")) {
                                // The parameter name matches the condition pass, with the prefix
                                // and dots removed. The value is fetched with the untouched key
                                // held in _key.
                                key = key.replace("like ", "").replace(".", "");
                                q.setParameter(key, params.get(_key));
                            } else if(key.startsWith("memberof")){
                                key = key.replace("memberof ", "");
                                q.setParameter(key, params.get(_key));
                            } else if(key.equals("search")) {
                                // The % wrapping makes search a substring match anywhere in the
                                // name.
                                q.setParameter(key, "%" + params.get(key) + "%");
                            }
                        } else {
                            // Plain, Boolean, min and max keys bind the raw value under the key
                            // with any dots removed.
                            if (key.contains(".")) {
                                _key = key.replace(".", "");
                            } else {
                                _key = key;
                            }
                            q.setParameter(_key, params.get(key));
                        }
                    }
                }
                // getSize() limits the row count and getFirst() sets the zero-based offset of the
                // page.
                q.setMaxResults(criteria.getSize()).setFirstResult(criteria.getFirst());
                return q.getResultList();
            }
        });
    }

    /**
     * Totals the regions passing the same filter as findRegions. Order keys add nothing and no
     * paging is applied.
     */
    default Long countRegions(BaseResult criteria) {
        return count(new QueryCallback<Long>() {
            @Override
            public Long doWithEntityManager(EntityManager entityManager) {
                Map<String, Object> params = (Map<String, Object>) criteria.getParams();
                Set<String> keys = null;
                StringBuilder queryBuilder = new
                        StringBuilder();
                // count(o) makes the query yield a single Long rather than entities, so
                // createQuery below is typed with Long.
                queryBuilder.append("SELECT count(o) FROM Region AS o ");
                if (params != null) {
                    if(params.size() > 0) {
                        queryBuilder.append(" where ");
                    }
                    // The key set is taken in both branches; a null map yields the empty set of a
                    // fresh HashMap, so both loops do nothing.
                    keys = params.keySet();
                } else {
                    params = new HashMap<>();
                    keys = params.keySet();
                }
                int i=0;
                // Key prefixes select the condition: like, memberof, min, max; order keys are ignored when counting
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    } else {
                        String _key = key;
                        if(key.startsWith("order")){
                            continue;
                        }
                        // The same AND-joining rule applies as in findRegions, and i == 0
                        // afterwards signals that the where must be removed.
                        if(i++ > 0)
                            queryBuilder.append(" AND");
                        if(key.startsWith("like")){
                            _key = key.replace("like ", "");
                            queryBuilder.append(" lower(o."+_key+") like lower (:"+_key.replace(".", "")+") ");
                        } else if(key.startsWith("memberof")){
                            _key = key.replace("memberof ", "");
                            queryBuilder.append(" :"+_key+" member of o."+_key);
                        } else if(key.startsWith("min")){
                            _key = key.replace("min","");
                            queryBuilder.append(" o."+_key+">= :"+key+" ");
                        } else if (key.startsWith("max")) {
                            _key = key.replace("max", "");
                            queryBuilder.append(" o." + _key + "<= :" + key + " ");
                        }else if(params.get(key) instanceof Boolean && !params.get(key).equals(Boolean.TRUE)){
                            queryBuilder.append(" ((o."+key+" is NULL) or (o."+key+" =  :"+key.replace(".", "")+"))");
                        } else if(key.equals("search")){
                            queryBuilder.append("( lower(o.name) like lower(:search) )");
                        } else if(!key.equals("search") && !key.startsWith("order") ){
                            // Plain and Boolean.TRUE keys reach here; order keys were already
                            // skipped by continue and min or max were caught earlier.
                            if (key.contains(".")) {
                                _key = key.replace(".", "");
                            } else {
                                _key = key;
                            }
                            queryBuilder.append(" o." + key + " = :" + _key);
                        }
                    }
                }

                String queryString = queryBuilder.toString();
                // A where with no condition after it is removed, as for a map of only paging or
                // order keys.
                if(queryString.contains("where") && i == 0){
                    queryString = queryString.replace("where", "");
                }
                TypedQuery<Long> q = entityManager.createQuery(queryString, Long.class);
                // Each key kind has its own branch, and order keys satisfy none, so the count
                // query binds no sort value.
                for (String key : keys) {
                    if (key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page")) {
                        continue;
                    } else {
                        String _key = key;
                        if(key.startsWith("like")) {
                            key = key.replace("like ", "").replace(".", "");
                            q.setParameter(key, params.get(_key));
                        } else if(key.startsWith("memberof")) {
                            key = key.replace("memberof ", "");
                            q.setParameter(key, params.get(_key));
                        } else if(key.startsWith("min")){
                            // min and max keys bind under their full name, matching the ":minid"
                            // style names emitted above.
                            q.setParameter(key, params.get(key));
                        }else  if(key.startsWith("max")) {
                            q.setParameter(key, params.get(key));
                        }
                        else if(key.equals("search")) {
                            // The search value gets the same %-wrapping as in findRegions, so both
                            // methods count and list the same rows.
                            q.setParameter(key, "%" + params.get(key) + "%");
                        } else if(!key.equals("search") && !key.startsWith("order") ){
                            // Other keys bind the raw value under the key with dots removed,
                            // matching the names in the equality conditions.
                            if (key.contains(".")) {
                                _key = key.replace(".", "");
                            } else {
                                _key = key;
                            }
                            q.setParameter(_key, params.get(key));
                        }
                    }
                }
                // A count always yields one row, so getSingleResult returns the total.
                q.setMaxResults(1);
                return q.getSingleResult();
            }
        });
    }

    /**
     * Spring Data derives this from the name: it returns the region whose name equals the
     * argument, or null if none.
     */
    RegionEntity findOneByNameEquals(String name);

    /**
     * Matches on both name and the country entity, so a region name can exist in several countries
     * and still resolve to one row here.
     */
    RegionEntity findOneByNameAndCountry(String name, CountryEntity country);

    /**
     * Returns the first region linked to the given country, or null. With no sort in the method
     * name, which region comes first is left to the database.
     */
    RegionEntity findFirstByCountry(CountryEntity country);
}
