/*
 * Validates any number of entities with one shared default Bean Validation validator and collects
 * every violation into a single EntityValidator result.
 */
package entities.validation;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Valida entidades pelas restrições do Bean Validation.
 */
public class ValidatorBuilder {

    private static final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    public static EntityValidator createValidator(Object... entities) {
        // LinkedHashSet keeps violations grouped in the order the entities were passed; with no
        // entities the set stays empty and hasErrors is false.
        Set<ConstraintViolation<Object>> violations = new LinkedHashSet<ConstraintViolation<Object>>();
        for (Object entity : entities) {
            violations.addAll(validator.validate(entity));
        }
        return new EntityValidator(violations);
    }
}
