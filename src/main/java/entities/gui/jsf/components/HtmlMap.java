package entities.gui.jsf.components;

import javax.el.ValueExpression;
import javax.faces.component.UIComponentBase;

import org.richfaces.component.html.HtmlDataTable;

import util.jsf.ComponentBuilder;
import util.jsf.Types;

/**
 * Sobreposicao do componente HtmlDataTable, tabela de dados, porem seu comportamento
 * eh de um mapa de dados(chave=valor), que eh convertido em uma tabela de dados
 * com colunas de chave, valor e remocao.
 */
public class HtmlMap extends HtmlDataTable {

    /**
     * Verifica se foi passada uma expressao de valor(value) ainda nao convertida(evita ser aplicado varias
     * vezes) e modifica a expressao de valor da tabela para ser transformada em vetor(array) das chaves
     * do mapa, montando as colunas da tabela.
     *
     * @param name
     * @param binding
     */
    @Override
    public void setValueExpression(String name, final ValueExpression binding) {

        // binding must not be null when name is "value". The marker check keeps an already
        // converted expression from being converted twice. For example, "#{bean.map}" becomes
        // "#{bean.map.keySet().toArray()}". Every "}" is rewritten, so the binding must be a
        // single #{...} expression.
        if (name.equals("value") && (!binding.getExpressionString().contains(".keySet().toArray()"))) {
            // Expressao de ligacao de dados baseada na expressao original
            final ValueExpression ve = ComponentBuilder.
                    createValueExpression(binding.getExpressionString().replace("}", ".keySet().toArray()}"),
                            binding.getExpectedType());

            // O conteudo da tabela sera o vetor de chaves do mapa
            super.setValueExpression(name, ve);

            //
            // Colunas da tabela
            //

            // Variavel singular, baseada na lista de dados(do vetor de chaves: value.keySet().toArray())
            this.setVar("key");

            // Limpa a tabela
            this.getChildren().clear();

            // Coluna chave
            final UIComponentBase outputKey = ComponentBuilder.getInstance(Types.LABEL).
                    setId("keyValue").
                    setValue("#{key}").
                    createComponent();
            // The children were cleared above, so a repeated conversion does not duplicate
            // columns. Columns are added in order: key, value, edit input, remove.
            ComponentBuilder.getInstance(Types.COLUMN).
                    addChildren(outputKey).
                    setParent(this);

            // Coluna valor
            final UIComponentBase outputValue = ComponentBuilder.getInstance(Types.OUTPUT_TEXT).
                    setId("outputValue").
                    setValue(binding.getExpressionString().replace("}", "[key]}")).
                    createComponent();
            // This column and the edit column use opposite tests of the same isEditModeRow call,
            // so a row shows only one of them.
            ComponentBuilder.getInstance(Types.COLUMN).
                    addChildren(outputValue).
                    setRendered("#{!autoEntityBackBean.isEditModeRow(dataItem)}").
                    setParent(this);

            // Coluna para o modo de edicao
            final UIComponentBase inputValue = ComponentBuilder.getInstance(Types.INPUT_TEXT).
                    setId("inputValue").
                    setValue(binding.getExpressionString().replace("}", "[key]}")).
                    createComponent();
            // The input is bound to "#{bean.map[key]}", so an edited value is written back into
            // the map under that row's key.
            ComponentBuilder.getInstance(Types.COLUMN).
                    addChildren(inputValue).
                    setRendered("#{autoEntityBackBean.isEditModeRow(dataItem)}").
                    setParent(this);

            // Remover
            final UIComponentBase outputRemove = ComponentBuilder.getInstance(Types.COMMAND_BUTTON).
                    setId("remove").
                    setValue("delete").
                    setImage("resource:///util/images/skin/trash_16x16.png", "").
                    setAction(binding.getExpressionString().replace("}", ".remove(key)}")).
                    createComponent();
            // The action becomes "#{bean.map.remove(key)}", which removes the row's entry from the
            // map itself.
            ComponentBuilder.getInstance(Types.COLUMN).
                    addChildren(outputRemove).
                    setParent(this);
        } else {
            super.setValueExpression(name, binding);
        }
    }
}
