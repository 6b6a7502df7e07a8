package org.richfaces.component.html;

import javax.faces.component.html.HtmlInputText;

/**
 * Stand-in do RichFaces 3.3 (rich:calendar), só para compilar e testar: nenhum registro daqui
 * serve o RichFaces. Apenas os membros chamados; renderiza como campo de texto num host JSF comum.
 */
public class HtmlCalendar extends HtmlInputText {
    private int inputSize;
    private boolean enableManualInput;
    private String datePattern;
    private String inputClass;

    public int getInputSize() {
        return inputSize;
    }

    public void setInputSize(int inputSize) {
        this.inputSize = inputSize;
    }

    public boolean isEnableManualInput() {
        return enableManualInput;
    }

    public void setEnableManualInput(boolean enableManualInput) {
        this.enableManualInput = enableManualInput;
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    public String getInputClass() {
        return inputClass;
    }

    public void setInputClass(String inputClass) {
        this.inputClass = inputClass;
    }
}
