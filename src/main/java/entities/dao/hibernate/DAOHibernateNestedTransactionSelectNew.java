/*
 * Short-cuts commands of the form select new name(args): query returns a one-element list holding
 * what newInstance gives for the named class, queryCount returns 1, and any other command goes to
 * the parent DAO unchanged.
 */
package entities.dao.hibernate;

import entities.dao.DAOException;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO com suporte a SELECT NEW.
 *
 * select new package.classroom(param);
 *
 *
 */
public class DAOHibernateNestedTransactionSelectNew extends DAOHibernateNestedTransaction {

    public DAOHibernateNestedTransactionSelectNew() {
        super();
    }

    @Override
    public List query(
            final String oqlCommand,
            final int StartIndex,
            final int MaxObjects,
            final Object... parameters) throws DAOException {
        // Matches only when select (any case) and lowercase new are each followed by exactly one
        // space, and the arguments hold no spaces. StartIndex, MaxObjects and parameters are
        // ignored on this path.
        if (oqlCommand.matches("^(S|s)(E|e)(L|l)(E|e)(C|c)(T|t) new (\\w|\\.)+\\((\\w|\\,|\\.)*\\)$")) {
            List list = new ArrayList();
            // 11 = tamanho de "select new "
            list.add(super.newInstance(oqlCommand.substring(11, oqlCommand.indexOf("("))));
            return list;
        } else {
            return super.query(oqlCommand, StartIndex, MaxObjects, parameters);
        }
    }

    @Override
    public long queryCount(String oqlCommand, Object... parameters) throws DAOException {
        if (oqlCommand.matches("^(S|s)(E|e)(L|l)(E|e)(C|c)(T|t) new (\\w|\\.)+\\((\\w|\\,|\\.)*\\)$")) {
            return 1l;
        } else {
            return super.queryCount(oqlCommand, parameters);
        }
    }
}
