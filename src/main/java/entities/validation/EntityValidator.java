/*
 * Holds the Bean Validation violations gathered for one or more entities and turns them into an
 * error flag and a readable message; an empty set means no errors and an empty message.
 */
package entities.validation;

import java.util.Set;

import javax.validation.ConstraintViolation;

/**
 * Resultado da validação de entidades.
 */
public class EntityValidator {

    private final Set<ConstraintViolation<Object>> violations;

    EntityValidator(Set<ConstraintViolation<Object>> violations) {
        this.violations = violations;
    }

    public boolean hasErrors() {
        return !violations.isEmpty();
    }

    /**
     * Mensagens das restrições violadas, uma por linha, precedidas da propriedade.
     */
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        for (ConstraintViolation<Object> violation : violations) {
            // The separator is added only before later entries, so violations on nome and sigla
            // give "nome: msg\nsigla: msg" with no newline at either end.
            sb.append(sb.length() > 0 ? "\n" : "").append(violation.getPropertyPath()).append(": ").append(violation.getMessage());
        }
        return sb.toString();
    }
}
