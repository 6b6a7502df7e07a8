/*
 * Holds the values of a filter form and turns them into one filter expression string for the
 * entity list. JSF fills the fields through the setters. processAction then calls expression(),
 * where each append helper adds at most one term. The result is stored in the AutoEntityBackBean
 * page filters under filterName, and every field is cleared. Terms are joined with ";". Text terms
 * mark their open side with "*", comparisons use "=", ">=" and "<=", ranges use "..", and dates
 * are written as dd/MM/yyyy.
 */
package entities.gui.jsf;

import java.io.Serializable;
import java.util.Date;

import org.ajax4jsf.model.KeepAlive;

import util.convert.Convert;
import util.jsf.JSFContextHelper;

@KeepAlive
public class FilterBean implements Serializable
{
	private String filterName;
	private String tipo;

	/**
	 * Comparison values are Objects, so the form can bind numbers, dates or text; only Date gets
	 * special formatting, and these values are checked only for null.
	 */
	private Object greaterOrEqual;
	private Object lessOrEqual;
	private Object equals1;
	private Object equals2;
	private Object equals3;
	private Object equals4;
	private Object betweenBegin;
	private Object betweenEnd;

	/**
	 * Text criteria; each is skipped when null or empty.
	 */
	private String begins1;
	private String begins2;
	private String begins3;
	private String ends1;
	private String ends2;
	private String ends3;
	private String contains1;
	private String contains2;
	private String contains3;
	private String exactly1;
	private String exactly2;
	private String exactly3;

	/**
	 * Output buffer shared by the append helpers, which use its emptiness to decide whether a
	 * separator is needed.
	 */
	private StringBuilder expression = new StringBuilder();

	public String getFilterName()
	{
		return filterName;
	}

	public void setFilterName(String filterName)
	{
		this.filterName = filterName;
	}

	public String getTipo()
	{
		return tipo;
	}

	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}

	public String getBegins1()
	{
		return begins1;
	}

	public void setBegins1(String begins1)
	{
		this.begins1 = begins1;
	}

	public String getBegins2()
	{
		return begins2;
	}

	public void setBegins2(String begins2)
	{
		this.begins2 = begins2;
	}

	public String getBegins3()
	{
		return begins3;
	}

	public void setBegins3(String begins3)
	{
		this.begins3 = begins3;
	}

	public String getContains1()
	{
		return contains1;
	}

	public void setContains1(String contains1)
	{
		this.contains1 = contains1;
	}

	public String getContains2()
	{
		return contains2;
	}

	public void setContains2(String contains2)
	{
		this.contains2 = contains2;
	}

	public String getContains3()
	{
		return contains3;
	}

	public void setContains3(String contains3)
	{
		this.contains3 = contains3;
	}

	public String getEnds1()
	{
		return ends1;
	}

	public void setEnds1(String ends1)
	{
		this.ends1 = ends1;
	}

	public String getEnds2()
	{
		return ends2;
	}

	public void setEnds2(String ends2)
	{
		this.ends2 = ends2;
	}

	public String getEnds3()
	{
		return ends3;
	}

	public void setEnds3(String ends3)
	{
		this.ends3 = ends3;
	}

	public String getExactly1()
	{
		return exactly1;
	}

	public void setExactly1(String exactly1)
	{
		this.exactly1 = exactly1;
	}

	public String getExactly2()
	{
		return exactly2;
	}

	public void setExactly2(String exactly2)
	{
		this.exactly2 = exactly2;
	}

	public String getExactly3()
	{
		return exactly3;
	}

	public void setExactly3(String exactly3)
	{
		this.exactly3 = exactly3;
	}

	public Object getBetweenBegin()
	{
		return betweenBegin;
	}

	public void setBetweenBegin(Object betweenBegin)
	{
		this.betweenBegin = betweenBegin;
	}

	public Object getBetweenEnd()
	{
		return betweenEnd;
	}

	public void setBetweenEnd(Object betweenEnd)
	{
		this.betweenEnd = betweenEnd;
	}

	public Object getEquals1()
	{
		return equals1;
	}

	public void setEquals1(Object equals1)
	{
		this.equals1 = equals1;
	}

	public Object getEquals2()
	{
		return equals2;
	}

	public void setEquals2(Object equals2)
	{
		this.equals2 = equals2;
	}

	public Object getEquals3()
	{
		return equals3;
	}

	public void setEquals3(Object equals3)
	{
		this.equals3 = equals3;
	}

	public Object getEquals4()
	{
		return equals4;
	}

	public void setEquals4(Object equals4)
	{
		this.equals4 = equals4;
	}

	public Object getGreaterOrEqual()
	{
		return greaterOrEqual;
	}

	public void setGreaterOrEqual(Object greaterOrEqual)
	{
		this.greaterOrEqual = greaterOrEqual;
	}

	public Object getLessOrEqual()
	{
		return lessOrEqual;
	}

	public void setLessOrEqual(Object lessOrEqual)
	{
		this.lessOrEqual = lessOrEqual;
	}

	/**
	 * Builds the terms in a fixed order: begins, ends, contains, exactly, >=, <=, equals, then the
	 * range. Example: begins1 "Jo", contains1 "ao", greaterOrEqual 10 and equals1 3 give
	 * "Jo*;*ao*;>=10;=3". With no field set, the result is the empty string.
	 */
	public String expression()
	{
		// A new builder is needed because the helpers only append; keeping the old one would
		// repeat the previous call's terms.
		expression = new StringBuilder();
		appendBegins(begins1);
		appendBegins(begins2);
		appendBegins(begins3);

		appendEnds(ends1);
		appendEnds(ends2);
		appendEnds(ends3);

		appendContains(contains1);
		appendContains(contains2);
		appendContains(contains3);

		appendExactly(exactly1);
		appendExactly(exactly2);
		appendExactly(exactly3);

		appendGreaterOrEqual();
		appendLessOrEqual();

		appendEquals(equals1);
		appendEquals(equals2);
		appendEquals(equals3);
		appendEquals(equals4);

		appendBetween();

		return expression.toString();
	}

	public void processAction()
	{
		// The list bean is looked up by its managed-bean name at the moment of the call.
		AutoEntityBackBean autoEBB = (AutoEntityBackBean) JSFContextHelper.getManagedBean("autoEntityBackBean");
		String exp = expression();
		autoEBB.getPageFilters().put(filterName, exp);
		// a próxima leitura da lista aplica o filtro
		autoEBB.setDataList(null);
		// Clearing after storing leaves the form empty for the next filter; the stored string is
		// not affected.
		clear();
	}

	private void appendExactly(String exactly)
	{
		if (exactly != null && !exactly.isEmpty())
		{
			// The ";" is placed only between terms, never before the first one.
			expression.append(expression.toString().isEmpty() ? "" : ";").append("=").append(exactly);
		}
	}

	private void appendBegins(String begins)
	{
		if (begins != null && !begins.isEmpty())
		{
			expression.append(expression.toString().isEmpty() ? "" : ";").append(begins).append("*");
		}
	}

	private void appendEnds(String ends)
	{
		if (ends != null && !ends.isEmpty())
		{
			expression.append(expression.toString().isEmpty() ? "" : ";").append("*").append(ends);
		}
	}

	private void appendContains(String contains)
	{
		if (contains != null && !contains.isEmpty())
		{
			expression.append(expression.toString().isEmpty() ? "" : ";").append("*").append(contains).append("*");
		}
	}

	private void appendEquals(Object equals)
	{
		if (equals != null)
		{
			// Dates become dd/MM/yyyy text instead of Date.toString output. Only the parameter is
			// reassigned; the equals fields keep their Date.
			if (equals instanceof Date)
			{
				equals = Convert.dateToString((Date) equals, "dd/MM/yyyy");
			}
			expression.append(expression.toString().isEmpty() ? "" : ";").append("=").append(equals);
		}
	}

	private void appendGreaterOrEqual()
	{
		if (greaterOrEqual != null)
		{
			if (greaterOrEqual instanceof Date)
			{
				// Unlike appendEquals, this writes the formatted String back into the field, as
				// appendLessOrEqual and appendBetween also do, so a later call finds text and
				// skips the conversion.
				greaterOrEqual = Convert.dateToString((Date) greaterOrEqual, "dd/MM/yyyy");
			}
			expression.append(expression.toString().isEmpty() ? "" : ";").append(">=").append(greaterOrEqual);
		}
	}

	private void appendLessOrEqual()
	{
		if (lessOrEqual != null)
		{
			if (lessOrEqual instanceof Date)
			{
				lessOrEqual = Convert.dateToString((Date) lessOrEqual, "dd/MM/yyyy");
			}
			expression.append(expression.toString().isEmpty() ? "" : ";").append("<=").append(lessOrEqual);
		}
	}

	private void appendBetween()
	{
		// A range needs both ends; when only one is filled, nothing is added. Example: 1 and 5
		// give "1..5".
		if (betweenBegin != null && betweenEnd != null)
		{
			if (betweenBegin instanceof Date)
			{
				// The Date test looks only at betweenBegin; when it passes, both ends are
				// formatted and stored back as Strings.
				betweenBegin = Convert.dateToString((Date) betweenBegin, "dd/MM/yyyy");
				betweenEnd = Convert.dateToString((Date) betweenEnd, "dd/MM/yyyy");
			}
			expression.append(expression.toString().isEmpty() ? "" : ";").append(betweenBegin).append("..")
					.append(betweenEnd);
		}
	}

	/**
	 * Resets every bound value, including tipo, which expression() never reads.
	 */
	private void clear()
	{
		filterName = null;
		tipo = null;

		greaterOrEqual = null;
		lessOrEqual = null;
		equals1 = null;
		equals2 = null;
		equals3 = null;
		equals4 = null;
		betweenBegin = null;
		betweenEnd = null;

		begins1 = null;
		begins2 = null;
		begins3 = null;
		ends1 = null;
		ends2 = null;
		ends3 = null;
		contains1 = null;
		contains2 = null;
		contains3 = null;
		exactly1 = null;
		exactly2 = null;
		exactly3 = null;
	}
}
