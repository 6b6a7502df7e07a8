/*
 * Drives FilterBean against a Produto screen of four rows, checking the filter text it stores per
 * property in the back bean's page filters and the rows that remain. Each processAction turns the
 * terms set on the bean into text for the chosen property and clears those fields. The next
 * getDataList applies every stored filter together.
 */
package entities.gui.jsf;

import static org.junit.Assert.*;

import entities.gui.jsf.controllerImpl.Produto;

import java.text.SimpleDateFormat;

import org.junit.Test;

import util.jsf.JSFContextHelper;
import util.jsf.JsfServer;

public class FilterBeanTest {

    @Test
    public void processActionFiltersTheNextList() throws Exception {
        JsfServer.run("view=Produto", context -> {
            AutoEntityBackBean bb = Produto.screen(new Produto("abacate", 5, "01/01/2024"),
                    new Produto("banana", 10, "15/02/2024"), new Produto("cebola", 20, "30/03/2024"),
                    new Produto("d'água", 30, "30/03/2024"));
            assertEquals(4, bb.getDataList().size());
            FilterBean filter = (FilterBean) JSFContextHelper.getManagedBean("filterBean");

            // termos de uma propriedade são alternativas
            filter.setFilterName("nome");
            filter.setBegins1("ab");
            filter.setContains1("bol");
            filter.setExactly1("d'água");
            filter.processAction();
            // Begins gives "ab*", contains gives "*bol*" and exactly gives "=d'água", joined by
            // ';'; the apostrophe is kept as typed.
            assertEquals("ab*;*bol*;=d'água", bb.getPageFilters().get("nome"));
            assertNull(filter.getFilterName());
            assertNull(filter.getBegins1());
            assertEquals("[abacate, cebola, d'água]", Produto.nomes(bb.getDataList()).toString());

            // filtros de propriedades diferentes valem juntos; valores no tipo da propriedade
            filter.setFilterName("quantidade");
            // With the name alternatives still in force, 1..20 keeps abacate (5) and cebola (20)
            // and drops d'água (30), so both bounds are inclusive.
            filter.setBetweenBegin(1);
            filter.setBetweenEnd(20);
            filter.processAction();
            assertEquals("[abacate, cebola]", Produto.nomes(bb.getDataList()).toString());

            filter.setFilterName("validade");
            // Of abacate (01/01) and cebola (30/03), only cebola is on or after 15/02; the date is
            // stored as dd/MM/yyyy text.
            filter.setGreaterOrEqual(new SimpleDateFormat("dd/MM/yyyy").parse("15/02/2024"));
            filter.processAction();
            assertEquals(">=15/02/2024", bb.getPageFilters().get("validade"));
            assertEquals("[cebola]", Produto.nomes(bb.getDataList()).toString());

            // Filters written straight into the map apply once setDataList(null) makes the list
            // load again; here the dates keep all three name matches and "<=5;=20" keeps abacate
            // and cebola.
            bb.getPageFilters().put("validade", "<=01/01/2024;=30/03/2024");
            bb.getPageFilters().put("quantidade", "<=5;=20");
            bb.setDataList(null);
            assertEquals("[abacate, cebola]", Produto.nomes(bb.getDataList()).toString());

            // um termo com * é like, também quando contém ".."
            bb.getDao().save(new Produto("Reticências...", 40, "30/03/2024"));
            // Clearing drops the quantity filter, which would otherwise hide the new row with 40.
            bb.getPageFilters().clear();
            filter.setFilterName("nome");
            filter.setContains1("cias...");
            filter.processAction();
            assertEquals("[Reticências...]", Produto.nomes(bb.getDataList()).toString());
        });
    }
}
