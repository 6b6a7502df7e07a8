/*
 * Covers three helpers. ObjectHelper creates instances and maps a Hibernate-loaded city.
 * PropertyHelper reads and writes bean properties with type conversion and generic element types.
 * BaseResult turns page and size parameters into a first-row offset and a cache key. The mapping
 * case saves a country and a city, reads the city back in its own session and rolls that
 * transaction back at the end.
 */
package util.reflection;

import entities.RepositoryAtomic;
import entities.dao.hibernate.HibernateUtil;
import entities.model.Cidade;
import entities.model.Pais;
import entities.repository.base.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.junit.Test;

import static org.junit.Assert.*;

public class ReflectionTest {

    @Test
    public void objectHelper() {
        Pais pais = new Pais("Brasil", "BR");
        assertTrue(ObjectHelper.newInstance(pais) instanceof Pais);
        // createBean with null arguments is expected to return a blank new Cidade.
        Cidade bean = (Cidade) new ObjectHelper().createBean(null, Cidade.class, null);
        assertNull(bean.getNome());

        Cidade cidade = new Cidade();
        cidade.setNome("Recife");
        cidade.setPais(new Pais("Brasil", "BR"));
        // The country is saved before the city that points to it.
        RepositoryAtomic.save(cidade.getPais());
        RepositoryAtomic.save(cidade);
        Session session = HibernateUtil.getSession(Cidade.class);
        session.beginTransaction();
        try {
            Cidade lida = (Cidade) session.get(Cidade.class, cidade.getId());
            // The copy is expected to keep plain fields such as nome but to leave the lazy pais
            // link null.
            Cidade copia = ObjectHelper.mapper.map(lida, Cidade.class);
            assertEquals("Recife", copia.getNome());
            assertNull(copia.getPais());
        } finally {
            session.getTransaction().rollback();
        }
    }

    @Test
    public void propertyHelper() {
        Pais pais = new Pais("Brasil", "BR");
        assertEquals("Brasil", PropertyHelper.getProperty(pais, "nome"));
        // The string "7" is expected to be converted to the Long 7 for the id, and null to clear
        // it.
        PropertyHelper.setProperty(pais, "id", "7");
        assertEquals(Long.valueOf(7), pais.getId());
        PropertyHelper.setProperty(pais, "id", null);
        assertNull(pais.getId());
        List<Cidade> cidades = new ArrayList<>();
        PropertyHelper.setProperty(pais, "cidades", cidades);
        assertSame(cidades, pais.getCidades());
        // "Cidades" with a capital letter still resolves the cidades property, and Cidade is read
        // as the element type of List<Cidade>.
        assertEquals(Cidade.class, PropertyHelper.getPropertyGenericType(Pais.class, "Cidades"));
        try {
            // An unknown property name is expected to throw ReflectionException.
            PropertyHelper.getProperty(pais, "inexistente");
            fail();
        } catch (ReflectionException expected) {
        }
    }

    @Test
    public void baseResult() {
        Map<String, Object> params = new HashMap<>();
        params.put("size", 10);
        params.put("page", 3);
        params.put("nome", "a");
        // With size 10 and page 3, first is 10 × 3 = 30, so pages count from zero. getParams keeps
        // only "nome".
        BaseResult result = new BaseResult(params);
        assertEquals(Integer.valueOf(30), result.getFirst());
        assertEquals(Integer.valueOf(10), result.getSize());
        assertEquals(1, result.getParams().size());
        // The cache key is expected to end with size and then first, "10:30".
        assertTrue(result.getCacheKey().endsWith("10:30"));
        params.put("size", 255);
        params.put("page", 0);
        // Size 255 with page 0 gives first 0, and size 25 with page 2 gives first 50. Both pairs
        // would read "2550" without a separator, and the keys must still differ.
        assertNotEquals(new BaseResult(params).getCacheKey(), new BaseResult(new HashMap<>(Map.of("nome", "a", "size", 25, "page", 2))).getCacheKey());
    }
}
