/*
 * Parses an HQL-style query string into its clauses and into tables of the classes and fields it
 * selects. The constructor runs analisa once: semSubSelect swaps parenthesized sub-selects for
 * numbered placeholders, the stripped text is kept in consultaBase, separa splits it into a
 * select/from/where word list, and a small state machine turns that list into tbClasses and
 * tbCampos. The clause getters rerun semSubSelect on the stored query and use fim to map each cut
 * back onto the original text. Every regex is built from angle-bracket macros expanded by prepara,
 * whose table is static and shared by all instances.
 */
package entities.dao.oql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Select {
    /**
     * Prefix of the placeholders semSubSelect writes; a select entry starting with it is kept as a
     * field name instead of being resolved against a FROM class.
     */
    public static final String NOME_SUBSELECT = "___";

    private String consulta;
    /**
     * Versão sem Fetch etc e sem sub-select's e sem a parte Where e Order By;
     * A parte FROM é preservada;
     */
    private String consultaBase;

    /**
     * Class name to alias, empty when the class has none; stays null until poeClasse stores one,
     * which is what ok() tests.
     */
    private Map<String, String> tbClasses;
    /**
     * Resolved field path to alias in select order, e.g. "Pessoa.nome" to "n" for "a.nome as n"
     * with "Pessoa a"; null until poeCampo stores one.
     */
    private Map<String, String> tbCampos;

    public Select(String consulta) {
        this.consulta = consulta;
        analisa();
    }

    /**
     * True only when analisa stored at least one class and one field; a query of neither accepted
     * shape leaves both null.
     */
    public boolean ok() {
        return tbClasses != null && tbCampos != null;
    }

    public String getQuery() {
        return consulta;
    }

    public String getSelectPart() {
        String ss = semSubSelect(consulta);
        String r = ss.replaceAll(prepara("<FROM>\\s+.*$"), "");
        // The original query is cut where its start, with sub-selects replaced, reads r. A
        // sub-select in the field list therefore keeps its full text.
        String s = consulta.substring(0, fim(r));
        // A query with no Select part, such as "from Pessoa p" or a single name, gives an empty
        // string here.
        return semSelect ? "" : normaliza(s);
    }

    public String getFromPart() {
        // A single-name query like "Pessoa" has no FROM word, so one is prefixed.
        if (soUmCampo) {
            return "From "+consulta.trim();
        }
        String ss = semSubSelect(consulta);
        String r = ss.replaceAll(prepara("<FROM>\\s+.*$"), "");
        // Unlike the other getters this cuts the placeholder text, so a sub-select inside FROM
        // comes back as its ___n name.
        return normaliza(ss.substring(r.length()).replaceAll(prepara("<WHERE>\\s+.*$"), "").replaceAll(prepara("<ORDERBY>\\s+.*$"), ""));
    }

    public String getWherePart() {
        String ss = semSubSelect(consulta);
        // For "select a from A a where a.x=1 order by a.y", r is "select a from A a ", fim maps it
        // to 18, and the rest, cut before Order By, normalizes to "Where a.x=1"; with no Where
        // word fim gives the full length and t is empty.
        String r = ss.replaceAll(prepara("<WHERE>\\s+.*$"), "");
        // Taken from the original query, so a sub-select keeps its text.
        String t = consulta.substring(fim(r)).trim();
        String s = normaliza(t.replaceAll(prepara("<ORDERBY>\\s+.*$"), ""));
        return s.isEmpty() ? "Where " : s;
    }

    public String getOrderByPart() {
        String ss = semSubSelect(consulta);
        String r = ss.replaceAll(prepara("<ORDERBY>\\s+.*$"), "");
        // Same cut as getWherePart but kept to the end of the query.
        String s = normaliza(consulta.substring(fim(r)));
        return s.isEmpty() ? "Order By " : s;
    }

    public Map<String, String> getClasses() {
        return tbClasses;
    }

    /**
     * Field paths in select order, since tbCampos is a LinkedHashMap; null when no field was
     * stored.
     */
    public String[] getFieldsNames() {
        if (tbCampos == null) {
            return null;
        }
        Set<String> s = tbCampos.keySet();
        return s.toArray(new String[s.size()]);
    }

    public Map<String, String> getFields() {
        return tbCampos;
    }

    // Posição na consulta original do fim do trecho r, início de semSubSelect(consulta).
    private int fim(String r) {
        // Tries prefixes from r's length upward and returns the first whose placeholder form
        // equals r, rerunning semSubSelect each time; for "select (select max(x) from B) from A",
        // r is "select ___1 " and the scan stops at 30, just past the closing parenthesis and its
        // space.
        for (int i = r.length(); i < consulta.length(); i++)
            if (semSubSelect(consulta.substring(0, i)).equals(r)) return i;
        return consulta.length();
    }

    // Substitui cada sub-select entre parênteses por "___1", "___2", ...
    private String semSubSelect(String ss) {
        int k = 1;
        String sss = null;
        // Matches a parenthesis that opens on select or from, with parentheses nested up to two
        // levels in its body, e.g. "(from C c where c.id in (1,2))".
        String r = prepara("\\(\\s*((<SELECT>)|(<FROM>))<COMPARENTESES>\\)");
        // replaceFirst gives each sub-select its own number, and the loop ends on the first pass
        // that changes nothing; a sub-select nested too deeply to match can match on a later pass
        // once its inner ones are placeholders.
        do {
            sss = ss;
            ss = ss.replaceFirst(r, NOME_SUBSELECT + k++);
        } while (!ss.equals(sss));
        return ss;
    }

    private void analisa() {
        // Words before "select" are skipped, then select entries, then FROM entries, and
        // everything after "where" is ignored.
        final int NADA = 0, SELECT = 1, FROM = 2, WHERE = 3;
        List<String> ret = null;

        // Fetch, join (with its alias) and WHERE/ORDER BY clauses are dropped here, so only the
        // select list and the FROM classes are tokenized.
        consultaBase = normaliza(semSubSelect(consulta)
                .replaceAll(prepara("<FETCHALLPROPS>"), "")
                .replaceAll(prepara("(?:<LEFT>\\s+)?(?:<INNER>\\s+)?(?:<OUTER>\\s+)?<JOIN>\\s+(?:<FETCH>\\s+)?[\\w\\.]+"
                        + "(?:\\s+(?:<AS>\\s+)?(?!<WHERE>|<ORDERBY>|<LEFT>|<INNER>|<OUTER>|<JOIN>)\\w+)?"), "")
                .replaceAll(prepara("<WHERE>\\s+.*$"), "")
                .replaceAll(prepara("<ORDERBY>\\s+.*$"), ""));

        // Only an optional select list, FROM and class list, or a single name, is analysed;
        // anything else leaves both tables null.
        if (consultaBase.matches(prepara("(<SELECT>.*<CAMPOS>)?.*<FROM>.*<CLASSES>")) ||
            consultaBase.matches(prepara("<NOME>"))) {
            List<String> lst = separa();

            if (lst != null) {
                Map<String, String> tbSelect = new LinkedHashMap<String, String>();
                Map<String, String> tbFrom = new LinkedHashMap<String, String>();
                int status = NADA;
                for (String s : lst)
                    switch (status) {
                    case NADA:
                        if ("select".equalsIgnoreCase(s)) {
                            status = SELECT;
                        }
                        break;
                    case SELECT:
                        if ("from".equalsIgnoreCase(s)) {
                            status = FROM;
                            continue;
                        } else if (s.toLowerCase().startsWith("new ")) {
                            poeCampo(s.substring(4), "");
                            continue;
                        }

                        // For "a.nome as n" ww is ["a.nome","n"] and the entry becomes key
                        // "nome:n" under alias "a"; a dotless entry such as "b" goes under "?" to
                        // be resolved against the FROM aliases later.
                        String[] ww = s.split(prepara("\\s+(?:<AS>\\s+)?"));
                        String a = ww.length == 2 ? ":" + ww[1] : "";
                        String[] ss = ww[0].split("\\s*\\.\\s*");

                        if (ss.length > 1) {
                            StringBuilder sb = new StringBuilder();
                            // Everything after the first dot is the path, so "a.end.rua" is stored
                            // as "end.rua" under "a".
                            for (int i = 1; i < ss.length; i++)
                                sb.append(sb.length() > 0 ? "." : "").append(ss[i]);
                            tbSelect.put(sb + a, ss[0]);
                        } else
                            tbSelect.put(ss[0] + a, "?");
                        break;
                    case FROM:
                        if ("where".equalsIgnoreCase(s)) {
                            status = WHERE;
                            continue;
                        }

                        ss = s.split(prepara("\\s+(?:<AS>\\s+)?"));

                        // A class without alias goes under "?", which lets dotless select entries
                        // be prefixed with it.
                        if (ss.length == 2) {
                            tbFrom.put(ss[1], ss[0]);
                            poeClasse(ss[0], ss[1]);
                        } else {
                            tbFrom.put("?", ss[0]);
                            poeClasse(ss[0], "");
                        }

                        // With no Select part each FROM class also becomes a field, so "from
                        // Pessoa p" yields field "Pessoa".
                        if (semSelect)
                            poeCampo(ss[0], "");
                        break;
                    default:
                        break;
                    }

                // With "select a.nome, b from Pessoa a, Outro b", "nome" resolves through alias a
                // to "Pessoa.nome", while dotless "b" finds nothing under "?" and falls to
                // tbFrom.get("b"), giving the class "Outro".
                for (String campo : tbSelect.keySet()) {
                    String w = tbSelect.get(campo);
                    String v = tbFrom.get(w);
                    String[] z = campo.split(":");

                    if ("?".equals(w) || z[0].startsWith(NOME_SUBSELECT)) {
                        // With an unaliased class, "select x from Pessoa" gives "Pessoa.x", but an
                        // entry equal to the class name, as in a single-name query, stays
                        // "Pessoa"; placeholder entries keep their own name.
                        if (v != null)
                            if (!campo.equals(v) && !z[0].startsWith(NOME_SUBSELECT))
                                poeCampo(v + "." + z[0], z.length == 2 ? z[1] : "");
                            else
                                poeCampo(z[0], z.length == 2 ? z[1] : "");
                        else if (z[0].startsWith(NOME_SUBSELECT))
                            poeCampo(z[0], z.length == 2 ? z[1] : "");
                        else
                            poeCampo(tbFrom.get(campo), z.length == 2 ? z[1] : "");
                    } else
                        poeCampo(v + "." + z[0], z.length == 2 ? z[1] : "");
                }
            }
        }
    }

    private void poeClasse(String classe, String alias) {
        // A failed lookup arrives as null, or as text starting "null" once concatenated into a
        // path such as "null.x"; both are dropped. Creating the map lazily lets ok() see whether
        // anything was stored.
        if (classe != null && !classe.startsWith("null")) {
            if (tbClasses == null) tbClasses = new LinkedHashMap<String, String>();
            tbClasses.put(classe, alias);
        }
    }

    private void poeCampo(String campo, String alias) {
        // Same filtering and lazy creation as poeClasse; a repeated path keeps its first position
        // but takes the latest alias.
        if (campo != null && !campo.startsWith("null")) {
            if (tbCampos == null) tbCampos = new LinkedHashMap<String, String>();
            tbCampos.put(campo, alias);
        }
    }

    /**
     * Builds the word list analisa walks: "select", each select entry, "from", each class with its
     * alias, then "where". Sets semSelect when there is no Select part, and soUmCampo when the
     * text is one name, which then serves as both field and class.
     */
    private List<String> separa() {
        List<String> lst = null;
        // The greedy group takes the select list up to the last FROM word before the class list.
        Matcher m = Pattern.compile(prepara("<SELECT>(?:\\s+<DISTINCT>)?\\s+(.*)\\s+<FROM>.*")).matcher(consultaBase);

        if (m.find()) {
            if (lst == null) lst = new ArrayList<String>();

            lst.add("select");
            for (int i = 1; i <= m.groupCount(); i++) {
                String w = m.group(i);
                if (w != null) {
                    if (w.toLowerCase().startsWith("new ")) {
                        // When the list starts with "new", the whole list is one constructor
                        // entry; "new Foo(a.x, b)" keeps only "new Foo".
                        w = w.replaceAll(prepara("\\(.*\\)"), "").trim();
                        lst.add(w);
                    } else {
                        // Only the simple-field form has a capturing group, so each match adds one
                        // entry such as "a.nome as n".
                        Matcher m2 = Pattern.compile(prepara("<CAMPO>")).matcher(w);
                        while (m2.find())
                            for (int j = 1; j <= m2.groupCount(); j++)
                                if (m2.group(j) != null) lst.add(m2.group(j));
                    }
                }
            }
        }

        m = Pattern.compile(prepara("<FROM>\\s+(.*)")).matcher(consultaBase);
        if (m.find()) {
            if (lst == null) {
                // No Select part: a lone "select" keeps the list in the shape analisa expects.
                semSelect = true;
                lst = new ArrayList<String>();
                lst.add("select");
            }

            lst.add("from");
            for (int i = 1; i <= m.groupCount(); i++) {
                String w = m.group(i);
                if (w != null) {
                    Matcher m2 = Pattern.compile(prepara("<CLASSE>")).matcher(w);
                    while (m2.find())
                        for (int j = 1; j <= m2.groupCount(); j++)
                            if (m2.group(j) != null) lst.add(m2.group(j));
                }
            }
            lst.add("where");
        }
        
        if (lst ==null) {   // consulta formada por um único nome
            m = Pattern.compile(prepara("<NOME>")).matcher(consultaBase);
            if (m.find()) {
                semSelect = true;
                soUmCampo = true;
                lst = new ArrayList<String>();
                lst.add("select");
                lst.add(m.group());
                lst.add("from");
                lst.add(m.group());
            }
        }

        return lst;
    }

    /**
     * The table is filled on first use, and composite macros call prepara during that filling, so
     * each must be put after the macros it uses; stored values are then fully expanded and one
     * replacement pass in any order suffices. The lock is reentrant, so those nested calls run
     * under it.
     */
    private static synchronized String prepara(String texto) {
        if (tb.isEmpty()) {
            tb.put("<SELECT>", "\\b[Ss][Ee][Ll][Ee][Cc][Tt]\\b");
            tb.put("<DISTINCT>", "\\b[Dd][Ii][Ss][Tt][Ii][Nn][Cc][Tt]\\b");
            tb.put("<FROM>", "\\b[Ff][Rr][Oo][Mm]\\b");
            tb.put("<WHERE>", "\\b[Ww][Hh][Ee][Rr][Ee]\\b");
            tb.put("<ORDERBY>", "\\b[Oo][Rr][Dd][Ee][Rr]\\s+[Bb][Yy]\\b");
            tb.put("<AS>", "\\b[Aa][Ss]\\b");
            tb.put("<AND>", "\\b[Aa][Nn][Dd]\\b");
            tb.put("<OR>", "\\b[Oo][Rr]\\b");
            tb.put("<NEW>", "\\b[Nn][Ee][Ww]\\b");
            tb.put("<ALL>", "\\b[Aa][Ll][Ll]\\b");
            tb.put("<PROPERTIES>", "\\b[Pp][Rr][Oo][Pp][Ee][Rr][Tt][Ii][Ee][Ss]\\b");
            tb.put("<FETCH>", "\\b[Ff][Ee][Tt][Cc][Hh]\\b");
            tb.put("<FETCHALLPROPS>", prepara("<FETCH>\\s+<ALL>\\s+<PROPERTIES>"));
            tb.put("<INNER>", "\\b[Ii][Nn][Nn][Ee][Rr]\\b");
            tb.put("<OUTER>", "\\b[Oo][Uu][Tt][Ee][Rr]\\b");
            tb.put("<JOIN>", "\\b[Jj][Oo][Ii][Nn]\\b");
            tb.put("<LEFT>", "\\b[Ll][Ee][Ff][Tt]\\b");
            tb.put("<RIGHT>", "\\b[Rr][Ii][Gg][Hh][Tt]\\b");
            // A dotted name such as "a.end.rua", or the quoted parameter '?'.
            tb.put("<NOME>", "\\b(?:\\w+(?:\\.\\w+)*)|(?:'\\?')\\b");
            tb.put("<LISTA>", prepara("(?:<NOME>(?:,(?:<NOME>))*)"));
            tb.put("<CAMPOSIMPLES>", prepara("((?:<NOME>)(?:\\s+(?:<AS>\\s+)?\\w+)?)"));
            tb.put("<CAMPONEW>", prepara("(?:<NEW>)\\s+(?:<NOME>)\\((?:<LISTA>)?\\)"));
            tb.put("<CAMPO>", prepara("(?:<CAMPONEW>|<CAMPOSIMPLES>)"));
            tb.put("<CLASSE>", prepara("((?:<NOME>)(?:\\s+(?:<AS>\\s+)?\\w+)?)"));
            tb.put("<CAMPOS>", prepara("(?:<CAMPO>)(?:,<CAMPO>)*"));
            tb.put("<CLASSES>", prepara("(?:<CLASSE>)(?:,<CLASSE>)*"));
            // A parenthesized group whose body may hold one level of inner parentheses.
            tb.put("<COMPARX>", "(\\(([^\\(\\)]|(\\([^\\)]*\\)))*\\))");
            tb.put("<COMPARENTESES>", prepara("([^\\(\\)]|<COMPARX>)*"));
        }

        for (String s : tb.keySet())
            texto = texto.replace(s, tb.get(s));

        return texto;
    }

    private String normaliza(String s) {
        // Collapses whitespace around dots and commas and in runs, then rewrites keywords in one
        // capitalization: "select  a . nome ,b from X" becomes "Select a.nome,b From X".
        String
                w =
                s.replaceAll("\\s*\\.\\s*", ".").replaceAll("\\s*\\,\\s*", ",").replaceAll("\\s\\s*", " ")
                        .replaceAll(prepara("<SELECT>"), "Select").replaceAll(prepara("<DISTINCT>"), "Distinct")
                        .replaceAll(prepara("<FROM>"), "From").replaceAll(prepara("\\s+<WHERE>"), " Where").replaceAll(prepara("^<WHERE>"), " Where")
                        .replaceAll(prepara("<ORDERBY>"), "Order By")
                        .replaceAll(prepara("<AND>"), "And").
                        replaceAll(prepara("<OR>"), "Or")
                        .trim();
        return w;
    }

    /**
     * Macro name to regex, filled once by prepara and shared by every instance.
     */
    private static Map<String, String> tb = new HashMap<String, String>();
    private boolean semSelect;  // true = consulta sem a parte Select
    private boolean soUmCampo;  // true = consulta com um único nome: "x" --> "From x"
}
