package garbebex.thesales.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Anotação que indica o tipo de um campo de um modelo
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TipoCampoAnnotation {
	String tipo();
}
