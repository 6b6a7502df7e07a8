/*
 * Integration tests for the persistence layer against the mapped Pais, Moeda and Config entities.
 * They cover the unit-of-work Repository, the static RepositoryAtomic calls, the OQL parser, three
 * DAO variants and HibernateUtil's session lookup. Queries are given as full OQL, as named queries
 * such as "Pais.porSigla" or as bare entity names such as "Pais", with parameters bound in order
 * of appearance. Some rows saved here, such as Chile, Bolivia and Paraguai, are not removed, so
 * totals are checked with lower bounds or compared between two query forms.
 */
package entities;

import entities.dao.DAOConstraintException;
import entities.dao.DAOException;
import entities.dao.DAOValidationException;
import entities.dao.hibernate.DAOHibernateNestedTransactionSelectNew;
import entities.dao.hibernate.DAOHibernateSingleton;
import entities.dao.hibernate.DAOHibernateTransaction;
import entities.dao.hibernate.HibernateUtil;
import entities.dao.oql.OQL;
import entities.dao.oql.Select;
import entities.model.Config;
import entities.model.Moeda;
import entities.model.Pais;

import java.util.Arrays;
import java.util.List;

import util.reflection.ReflectionException;

import org.junit.Test;

import static org.junit.Assert.*;

public class PersistenceTest {

    /**
     * Counts by exact name through RepositoryAtomic, independent of the repository under test.
     */
    private static long count(String nome) {
        return RepositoryAtomic.queryCount("From Pais p where p.nome = :nome", nome);
    }

    @Test
    public void unitOfWork() {
        IRepository repository = Repository.getInstance();
        // Clear discards the pending addition, so nothing with that name reaches the database.
        repository.add(new Pais("Descartado", "DE"));
        repository.clear();
        assertEquals(0, count("Descartado"));

        Pais pais = new Pais("Uruguai", "UY");
        repository.add(pais);
        // persistAll writes the pending addition, and pais then carries the generated id used by
        // the lookups below.
        repository.persistAll();
        assertEquals(1, count("Uruguai"));

        // A probe holding only the id is enough for get(Object) to return the stored row.
        Pais probe = new Pais();
        probe.setId(pais.getId());
        assertEquals("UY", repository.get(probe).getSigla());
        assertEquals("Uruguai", repository.get(Pais.class, pais.getId()).getNome());
        List<Pais> list = repository.get("From Pais p where p.nome like :nome", "Urug%");
        assertEquals(1, list.size());
        // A named query name can stand in place of OQL, followed by its parameter values.
        assertEquals(1, repository.get("Pais.porSigla", "UY").size());
        // The call takes offset 0 and at most 1 row; the parameters go in an explicit array
        // because the two ints come before them.
        assertEquals(1, repository.<Pais>get("From entities.model.Pais p where p.sigla = :s", 0, 1, new Object[]{"UY"}).size());
        assertEquals(1, repository.size("From Pais p where p.nome = :nome", "Uruguai"));
        // set runs a bulk update and returns the number of affected rows, here the single Uruguai
        // row.
        assertEquals(1, repository.set("update Pais set sigla = :sigla where nome = :nome", "UR", "Uruguai"));
        repository.persistAll();
        assertEquals("UR", RepositoryAtomic.<Pais>queryUnique("From Pais p where p.nome = :nome", "Uruguai").getSigla());

        // The removal stays pending until persistAll.
        repository.remove(pais);
        repository.persistAll();
        assertEquals(0, count("Uruguai"));
    }

    @Test
    public void atomic() {
        // create returns a new instance of the class, and save accepts several entities in one
        // call.
        Pais pais = (Pais) RepositoryAtomic.create(Pais.class);
        pais.setNome("Chile");
        Pais peru = new Pais("Peru", "PE");
        RepositoryAtomic.save(pais, peru);
        // saveException returns null on success and returns the exception instead of throwing it;
        // a Pais without a nome fails validation.
        assertNull(RepositoryAtomic.saveException(new Pais("Bolivia", "BO")));
        assertTrue(RepositoryAtomic.saveException(new Pais()) instanceof DAOValidationException);

        Pais loaded = new Pais();
        loaded.setId(peru.getId());
        // load fills the given object from the database by its id.
        RepositoryAtomic.load(loaded);
        assertEquals("PE", loaded.getSigla());
        // o nome de uma query nomeada, com seus parâmetros
        assertEquals("Peru", RepositoryAtomic.<Pais>query("Pais.porSigla", "PE").get(0).getNome());
        assertEquals(1, RepositoryAtomic.queryCount("Pais.porSigla", "PE"));
        // Positional "?" parameters work as well as named ones.
        assertEquals(1, RepositoryAtomic.query("From Pais p where p.sigla = ?", "PE").size());
        assertEquals("Peru", RepositoryAtomic.<Pais>queryUnique("From Pais p where p.sigla = ?", "PE").getNome());

        String oql = "From Pais p where p.nome in (:a, :b) order by p.nome";
        // The two named parameters are bound in order, a = Chile and b = Peru; ordering by nome
        // puts Chile first and Peru second.
        assertEquals(2, RepositoryAtomic.query(oql, "Chile", "Peru").size());
        // Offset 1 with at most 1 row skips Chile and returns Peru.
        assertEquals("Peru", RepositoryAtomic.<Pais>query(oql, 1, 1, new Object[]{"Chile", "Peru"}).get(0).getNome());
        // A bare entity name selects every row of it; at least Chile, Bolivia and Peru exist at
        // this point.
        assertTrue(RepositoryAtomic.query("Pais").size() >= 3);
        assertTrue(RepositoryAtomic.query("From entities.model.Pais", 0, 2).size() <= 2);
        assertEquals(2, RepositoryAtomic.queryCount(oql, "Chile", "Peru"));
        // Parameters inside a sub-select are bound too.
        assertEquals(1, RepositoryAtomic.queryCount("From Pais p where p.id in (select m.id from Pais m where m.sigla = :s)", "PE"));
        assertTrue(RepositoryAtomic.queryCount("Pais") >= 3);

        assertEquals(1, RepositoryAtomic.executeUpdate("update entities.model.Pais set sigla = :s where nome = :n", "CL", "Chile"));
        assertEquals("CL", RepositoryAtomic.<Pais>queryUnique("From Pais p where p.nome = :n", "Chile").getSigla());
        RepositoryAtomic.delete(peru);
        assertEquals(0, count("Peru"));
        try {
            // A select passed to executeUpdate raises DAOException, and its message includes the
            // command.
            RepositoryAtomic.executeUpdate("select p from Pais p");
            fail();
        } catch (DAOException ex) {
            assertTrue(ex.getMessage().contains("select p from Pais p"));
        }
    }

    @Test
    public void oql() {
        OQL oql = new OQL("select p from Pais p where p.nome like :nome and p.sigla = :sigla order by p.nome");
        assertEquals("Pais", oql.getClassBaseName());
        // The count command drops the select part and the order by, capitalizes keywords and keeps
        // the where clause.
        assertEquals("Select count(*) From Pais p Where p.nome like :nome And p.sigla = :sigla", oql.getOQLCountCommand());
        // Parameter names are returned in the order they appear.
        assertArrayEquals(new String[]{"nome", "sigla"}, oql.getParamNames());
        OQL bare = new OQL("Pais");
        assertEquals("Pais", bare.getClassBaseName());
        assertEquals("From Pais", bare.getOQLCommand());
        assertEquals("Select count(*) From Pais", bare.getOQLCountCommand());
        // sub-selects (com parênteses) no campo e no Where, distinct, caminho de campo, join com alias
        Select s = new Select("select distinct c.end.rua, (select count(*) from X x) from Cliente c left join c.pedidos p"
                + " where (c.id in (select x.id from X x where x.a in (1, 2)) and c.b = 1) order by c.nome");
        // Keywords are capitalized, and spaces after commas are removed both in the select list
        // and in lists such as (1, 2).
        assertEquals("Select Distinct c.end.rua,(Select count(*) From X x)", s.getSelectPart());
        assertEquals("Where (c.id in (Select x.id From X x Where x.a in (1,2)) And c.b = 1)", s.getWherePart());
        // Only the from class and its alias are listed; the joined c.pedidos is not.
        assertEquals("{Cliente=c}", s.getClasses().toString());
        // Field paths take the class name in place of the alias, and a sub-select field gets the
        // generated name ___1.
        assertEquals("[Cliente.end.rua, ___1]", Arrays.toString(s.getFieldsNames()));
        // A field with no alias still gets the class prefix.
        assertEquals("[Cliente.newsletter]", Arrays.toString(new Select("select newsletter from Cliente").getFieldsNames()));
    }

    @Test
    public void transactionPerOperation() {
        // Each operation here stands alone. The save is visible to later queries without any
        // commit, and beginTransaction, commit and rollback all throw
        // UnsupportedOperationException.
        DAOHibernateTransaction dao = new DAOHibernateTransaction();
        dao.setEntity(Pais.class);
        Pais pais = new Pais("Equador", "EC");
        dao.save(pais);
        assertEquals(1, dao.query("From Pais p where p.sigla = :s", "EC").size());
        List<Pais> todos = dao.query("Pais.todos");
        assertTrue(todos.stream().anyMatch(p -> p.getNome().equals("Equador")));
        assertEquals(RepositoryAtomic.queryCount("Pais"), dao.queryCount("Pais.todos"));
        assertEquals("Equador", ((Pais) dao.lookup(Pais.class, pais.getId())).getNome());
        dao.delete(pais);
        // After delete, lookup by the old id returns null.
        assertNull(dao.lookup(Pais.class, pais.getId()));
        assertEquals(0, dao.queryCount("From entities.model.Pais p where p.sigla = :s", "EC"));
        for (Runnable call : new Runnable[]{dao::beginTransaction, () -> dao.commit(false), dao::rollback}) {
            try {
                call.run();
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
    }

    @Test
    public void singleton() {
        // The singleton DAO keeps one Config. Any query command returns a single row, and before
        // anything is saved that row is a new instance with a null id. Each save overwrites that
        // row, so after saving "a" and then "b" there is one row with id 1 and valor "b".
        DAOHibernateSingleton dao = new DAOHibernateSingleton();
        dao.setEntity(Config.class);
        Config novo = (Config) dao.query("qualquer").get(0);
        assertNull(novo.getId());
        for (String valor : new String[]{"a", "b"}) {
            Config config = new Config();
            config.setValor(valor);
            dao.save(config);
        }
        List<Config> list = dao.query("qualquer");
        assertEquals(1, list.size());
        assertEquals(Long.valueOf(1), list.get(0).getId());
        assertEquals("b", list.get(0).getValor());
        assertEquals(1, dao.queryCount("qualquer"));
        try {
            // Saving two entities in one call is rejected with DAOException.
            dao.save(new Config(), new Config());
            fail();
        } catch (DAOException expected) {
        }
    }

    @Test
    public void selectNew() {
        // "select new" builds one unsaved instance with a null id, and its count is 1, while plain
        // OQL still reads the stored rows. An unknown class in "select new" raises
        // ReflectionException naming that class.
        DAOHibernateNestedTransactionSelectNew dao = new DAOHibernateNestedTransactionSelectNew();
        dao.setEntity(Pais.class);
        List list = dao.query("select new entities.model.Pais()");
        assertEquals(1, list.size());
        assertNull(((Pais) list.get(0)).getId());
        assertEquals(1, dao.queryCount("select new entities.model.Pais()"));
        assertEquals(RepositoryAtomic.queryCount("Pais"), dao.query("From Pais").size());
        try {
            dao.query("select new pkg.NaoExiste()");
            fail();
        } catch (ReflectionException ex) {
            assertTrue(ex.getMessage().contains("pkg.NaoExiste"));
        }
    }

    @Test
    public void hibernateUtil() {
        // Sessions can be looked up by class, entity name or named query. All three Pais lookups
        // share one session factory and Moeda uses another. An unknown name raises EntityException
        // naming it.
        Object factory = HibernateUtil.getSession(Pais.class).getSessionFactory();
        assertSame(factory, HibernateUtil.getSession("Pais").getSessionFactory());
        assertSame(factory, HibernateUtil.getSession("Pais.todos").getSessionFactory());
        assertNotSame(factory, HibernateUtil.getSession(Moeda.class).getSessionFactory());
        try {
            HibernateUtil.getSession("Inexistente");
            fail();
        } catch (EntityException ex) {
            assertTrue(ex.getMessage().contains("Inexistente"));
        }
    }

    @Test
    public void validationAndConstraints() {
        try {
            // A Pais with a null nome fails validation with the nome constraint message, and
            // nothing is stored.
            RepositoryAtomic.save(new Pais(null, "XX"));
            fail();
        } catch (DAOValidationException ex) {
            assertTrue(ex.getMessage().contains("nome obrigatório"));
        }
        assertEquals(0, RepositoryAtomic.queryCount("From Pais p where p.sigla = :s", "XX"));
        RepositoryAtomic.save(new Pais("Paraguai", "PY"));
        try {
            // A second Pais with the same sigla PY raises DAOConstraintException, and that row is
            // not kept.
            RepositoryAtomic.save(new Pais("Outro Paraguai", "PY"));
            fail();
        } catch (DAOConstraintException expected) {
        }
        assertEquals(0, count("Outro Paraguai"));
    }
}
