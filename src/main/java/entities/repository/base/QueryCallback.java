/*
 * A single-method callback that receives an EntityManager and returns a result of type T.
 */
package entities.repository.base;

import jakarta.persistence.EntityManager;

@FunctionalInterface
public interface QueryCallback<T> {

    T doWithEntityManager(EntityManager entityManager);
}
