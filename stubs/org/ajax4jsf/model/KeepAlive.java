package org.ajax4jsf.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in do Ajax4jsf / RichFaces 3.3 (@KeepAlive de um bean), só para compilar e testar: nenhum
 * registro daqui serve o RichFaces.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KeepAlive {
}
