/*
 * Spring Data repository for cities that adds two hand-built JPQL searches next to derived finder
 * methods. findCities and countCities read the same criteria map and turn each key into a where
 * clause by its prefix: like, memberof, min, max, a non-TRUE Boolean, search, or plain equality,
 * skipping size, page and order keys. Each walks the key set once to write clauses and again to
 * bind parameters, so both passes must derive identical parameter names. findCities also adds
 * ordering and paging, while countCities returns a single count.
 */
package entities.repository;

import entities.domain.CityEntity;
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

@Repository
public interface CityRepository extends JpaRepository<CityEntity, Long>,
        EntityJpaRepository<CityEntity> {

    /* default search Method*/
    public default List<CityEntity> findCities(BaseResult criteria) {
        // The query is built and run inside a callback handed to findAll, which supplies the
        // EntityManager; the list the callback returns is the method result.
        return findAll( new QueryCallback<List<CityEntity>>() {
            @Override
            public java.util.List<CityEntity> doWithEntityManager(jakarta.persistence.EntityManager entityManager) {
                // ------ Main Entity
                Map<String, Object> params = (Map<String, Object>) criteria.getParams();
                // A leading where is appended whenever the map is non-empty and is taken out again
                // later if no clause followed it.
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT o FROM City AS o ");

                // Parameters
                if (params != null) {
                    if (params.size() > 0) {
                        queryBuilder.append(" where ");
                    }
                }else{
                    // A null map becomes empty, so the loops run zero times and the query lists
                    // all cities.
                    params = new HashMap<>();
                }
                Set<String> keys = params.keySet();
                // i counts written clauses and decides when AND is needed; ordering records
                // whether an order by has already been started.
                int i = 0; boolean ordering = false;
                for(String key: keys){
                    // Paging keys carry the page window, not a filter, so they never reach the
                    // query text or the bindings.
                    if(key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page") ){
                        continue;
                    }
                    String _key = key;
                    // Order keys are written in the second loop, after all filter clauses.
                    if(key.startsWith("order")) continue;
                    if(i++ > 0){
                        queryBuilder.append(" AND");
                    }
                    if(key.startsWith("like")){
                        // Example: key like name gives lower(o.name) like lower (:name); for a
                        // path such as like region.name only the parameter name loses its dot,
                        // giving :regionname.
                        _key = key.replace("like ", "");
                        queryBuilder.append(" lower(o." + _key + ") like lower (:" + _key.replace(".", "") + ") ");
                    }else if(key.startsWith("memberof")){
                        _key = key.replace("memberof ", "");
                        // Example: memberof tags gives :tags member of o.tags, testing whether the
                        // bound value is in that collection.
                        queryBuilder.append(" :" + _key + " member of o." + _key );
                    }else if(key.startsWith("min")){
                        _key = key.replace("min", "");
                        // The parameter keeps its prefix: key minPopulation yields o.Population>=
                        // :minPopulation, and the binding loop sets minPopulation to match.
                        queryBuilder.append(" o." + _key + ">= :" + key + " ");
                    }else if(key.startsWith("max")){
                        _key = key.replace("max", "");
                        queryBuilder.append(" o." + _key + "<= :"+ key + " ");
                    }else if((params.get(key) instanceof Boolean) && !params.get(key).equals(Boolean.TRUE)){
                        queryBuilder.append(" ((o." + key + " is NULL) or (o." + key + " =  :" + key.replace(".", "") + "))" );
                    }else if(key.equals("search")){
                        // search always tests the name column, ignoring case.
                        queryBuilder.append("( lower(o.name) like lower(:search) )");
                    }else if(!(key.equals("search") || key.startsWith("order") || key.startsWith("min") || key.startsWith("max"))){
                        if(key.contains(".")){
                            _key = key.replace(".", "");
                        }else{
                            _key = key;
                        }
                        // Plain equality; key region.id compares o.region.id with :regionid.
                        queryBuilder.append(" o." + key + " = :" + _key);
                    }
                }
                for(String key: keys){
                    if(key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page") ){
                        continue;
                    }
                    if(key.startsWith("order")){
                        String _key = key.replace("order", "");
                        // Example: keys orderName with value asc and then orderImportant with
                        // value desc give order by o.Name asc, o.Important desc; the map value is
                        // pasted in as the direction.
                        queryBuilder.append((ordering ? ", o." : " order by o.") + _key + " " + params.get(key) );
                        ordering = true;
                    }
                }
                if(!ordering){
                    // Without order keys, results are sorted by name.
                    queryBuilder.append(" order by o.name ");
                }
                String queryString = queryBuilder.toString();
                // When only paging or order keys were present, where was written with no clause
                // after it, so it is removed here.
                if(queryString.contains("where") && i == 0){
                    queryString = queryString.replace("where", "");
                }
                TypedQuery<CityEntity> q = entityManager.createQuery(queryString, CityEntity.class);
                // Bindings must produce exactly the names written above; order keys enter the
                // first branch but match none of its cases, so they bind nothing.
                for(String key: keys){
                    if(key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page") ){
                        continue;
                    }
                    String _key = key;
                    if(key.equals("search") || key.startsWith("order") || key.startsWith("like") || key.startsWith("memberof")){
                        if(key.startsWith("like")){
                            key = key.replace("like ", "").replace(".", "");
                            q.setParameter(key, params.get(_key));
                        }else if(key.startsWith("memberof")){
                            key = key.replace("memberof ", "");
                            q.setParameter(key, params.get(_key));
                        }else if(key.equals("search")){
                            // The search text is wrapped in % so it matches anywhere in the name.
                            q.setParameter(key, "%" + params.get(key) + "%");
                        }

                    }else {
                        if(key.contains(".")){
                            _key = key.replace(".", "");
                        }else{
                            _key = key;
                        }
                        // min, max, Boolean and equality keys all bind here, under the key with
                        // its dots removed.
                        q.setParameter(_key, params.get(key));
                    }
                }
                // getFirst and getSize from the criteria set the page window.
                return q.setMaxResults(criteria.getSize()).setFirstResult(criteria.getFirst()).getResultList();
            }
        });
    }

    public default Long countCities(BaseResult criteria){
        // Same filter building as findCities, but it selects count(o), adds no order by and
        // applies no paging.
        return count(new QueryCallback<Long>() {
            @Override
            public Long doWithEntityManager(EntityManager entityManager) {
                // ------ Main Entity
                Map<String, Object> params = (Map<String, Object>) criteria.getParams();
                Set<String> keys = null;
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT count(o) FROM City AS o ");

                // Parameters
                if (params != null) {
                    if (params.size() > 0) {
                        queryBuilder.append(" where ");
                    }
                }else{
                    params = new HashMap<>();
                }
                keys = params.keySet();
                int i = 0;
                for(String key: keys){
                    if(key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page") ){
                        continue;
                    }
                    String _key = key;
                    if(key.startsWith("order")) continue;
                    if(i++ > 0){
                        queryBuilder.append(" AND");
                    }
                    if(key.startsWith("like")){
                        _key = key.replace("like ", "");
                        queryBuilder.append(" lower(o." + _key + ") like lower (:" + _key.replace(".", "") + ") ");
                    }else if(key.startsWith("memberof")){
                        _key = key.replace("memberof ", "");
                        queryBuilder.append(" :" + _key + " member of o." + _key );
                    }else if(key.startsWith("min")){
                        _key = key.replace("min", "");
                        queryBuilder.append(" o." + _key + ">= :" + key + " ");
                    }else if(key.startsWith("max")){
                        _key = key.replace("max", "");
                        queryBuilder.append(" o." + _key + "<= :"+ key + " ");
                    }else if((params.get(key) instanceof Boolean) && !params.get(key).equals(Boolean.TRUE)){
                        queryBuilder.append(" ((o." + key + " is NULL) or (o." + key + " =  :" + key.replace(".", "") + "))" );
                    }else if(key.equals("search")){
                        queryBuilder.append("( lower(o.name) like lower(:search) )");
                    }else if(!(key.equals("search") || key.startsWith("order"))){
                        if(key.contains(".")){
                            _key = key.replace(".", "");
                        }else{
                            _key = key;
                        }
                        queryBuilder.append(" o." + key + " = :" + _key);
                    }
                }
                String queryString = queryBuilder.toString();
                if(queryString.contains("where") && i == 0){
                    queryString = queryString.replace("where", "");
                }
                TypedQuery<Long> q = entityManager.createQuery(queryString, Long.class);
                // Here min and max get their own branches and bind under the full key as written
                // above; order keys match no branch and bind nothing.
                for(String key: keys){
                    if(key.equalsIgnoreCase("size") || key.equalsIgnoreCase("page") ){
                        continue;
                    }
                    String _key = key;
                    if(key.startsWith("like")){
                        key = key.replace("like ", "").replace(".", "");
                        q.setParameter(key, params.get(_key));
                    }else if(key.startsWith("memberof")){
                        key = key.replace("memberof ", "");
                        q.setParameter(key, params.get(_key));
                    }else if(key.startsWith("min")){
                        q.setParameter(key, params.get(key));
                    }else if(key.startsWith("max")){
                        q.setParameter(key, params.get(key));
                    }else if(key.equals("search")){
                        q.setParameter(key, "%" + params.get(key) + "%");
                    } else if(!(key.equals("search") || key.startsWith("order"))){
                        if(key.contains(".")){
                            _key = key.replace(".", "");
                        }else{
                            _key = key;
                        }
                        q.setParameter(_key, params.get(key));
                    }
                }
                // A count query yields one row; an empty result is reported as zero.
                q.setMaxResults(1);
                List<Long> list = q.getResultList();
                if(list.isEmpty()){
                    return 0L;
                }
                return list.get(0);
            }
        });
    }

   /**
    * Find city by Name
    */
   CityEntity findOneByNameEquals(java.lang.String name);
   /**
    * Derived query: among the region's cities, returns the one with the highest important value,
    * or null when the region has none.
    */
   CityEntity findFirstByRegionOrderByImportantDesc(RegionEntity region);

   /**
    * Derived query matching both name and region, ordered by important descending; with a
    * single-entity return type Spring Data expects at most one match.
    */
   CityEntity findOneByNameAndRegionOrderByImportantDesc(String name, RegionEntity region);

}
