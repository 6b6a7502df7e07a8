package entities.gui.jsf.components;

import javax.faces.convert.Converter;
import javax.faces.convert.DateTimeConverter;

import util.convert.StringUtil;

/**
 * Componente de formulario(HtmlForm), renderiza o valor de um tipo de dado
 * que represente uma data, atraves do calendario do RichFaces com digitacao manual habilitada.
 * <p/>
 * Quando o atributo <code>converter</code> for um DateTimeConverter, o formato da data, o tamanho
 * do campo e a propriedade de estilo do campo, nomeada inputClass, sao definidos a partir dele
 */
public class HtmlCalendar extends org.richfaces.component.html.HtmlCalendar {
    /**
     * Nome da classe de estilo (CSS) do campo
     */
    private String inputClass = "inputDate";

    /**
     * Define os valores padrao dos atributos, como : Tamanho do campo,
     * permite digitacao manual e formato da data
     */
    public HtmlCalendar() {
        // The default size follows the same rule as setConverter: the pattern length minus two.
        // "dd/MM/yyyy" has 10 characters, which gives 8.
        setInputSize(8);
        setEnableManualInput(true);
        setDatePattern("dd/MM/yyyy");

        // This is applied in the constructor so a calendar with no converter and no styleClass
        // still gets "inputDate".
        setInputClass(inputClass);
    }

    /**
     * Altera o valor do atributo converter e, caso seja um DateTimeConverter, define o formato da data,
     * o tamanho do campo e a classe de estilo de acordo com o tipo do converter
     *
     * @param converter
     */
    @Override
    public void setConverter(Converter converter) {
        super.setConverter(converter);

        // Converter
        if (converter instanceof DateTimeConverter) {
            DateTimeConverter dtConverter = (DateTimeConverter) converter;

            setDatePattern(dtConverter.getPattern());
            // The converter must carry a pattern before it reaches this method. For example,
            // "dd/MM/yyyy" (10 characters) gives a size of 8.
            setInputSize(dtConverter.getPattern().length() - 2);
            // The stored inputClass is replaced, so a later setStyleClass appends to this
            // converter-derived class instead of the default one.
            inputClass = "input" + StringUtil.upperCaseFirstLetter(dtConverter.getType());
            setInputClass(inputClass);
        }
    }

    /**
     * Referencia da classe de estilo
     *
     * @param _styleClass
     */
    public void setStyleClass(String _styleClass) {
        // Se informada, a classe eh adicionada a inputClass, caso contrario, define apenas inputClass
        if (_styleClass != null && !_styleClass.isEmpty())
            setInputClass(inputClass + " " + _styleClass);
        else
            setInputClass(inputClass);
    }
}
