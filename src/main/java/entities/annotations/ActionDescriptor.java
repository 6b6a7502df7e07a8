package entities.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import util.jsf.Types;

/**
 * Descreve como uma ação de um controlador aparece na tela: componente, texto, imagem,
 * expressões de habilitação e exibição e confirmação.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionDescriptor {

    String value() default "";

    Types componenteType() default Types.COMMAND_BUTTON;

    String shortDescription() default "";

    String image() default "";

    String methodDisabled() default "";

    String methodRendered() default "";

    boolean immediate() default false;

    boolean confirm() default false;

    String confirmMessage() default "";

    boolean preValidate() default true;

    boolean refreshView() default false;
}
