/*
 * Declares the callback-based query operations that repositories mix in; @NoRepositoryBean stops
 * Spring Data from creating a bean for this interface itself.
 */
package entities.repository.base;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface EntityJpaRepository<T> {

     <T> T findOne(QueryCallback<T> callback);

     <T> Long count(QueryCallback<Long> callback);

     <T> List<T> findAll(final QueryCallback<List<T>> callback);

     <T> Page<T> findAll(final Pageable pageable, QueryCallback<Page<T>> callback);

     <T> List<T> findAll();
}
