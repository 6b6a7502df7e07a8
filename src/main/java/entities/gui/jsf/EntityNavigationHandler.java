/*
 * Turns JSF action outcomes that carry a known prefix into browser redirects and hands every other
 * outcome to the wrapped handler. handleNavigation sorts the outcome with the prefix tests. For
 * "redirect:" and "go:" outcomes, getTargetViewId builds a view id, and the view handler and
 * external context turn that id into the redirect URL. Outcomes that are already absolute http or
 * https URLs are redirected as they are.
 */
package entities.gui.jsf;

import java.io.IOException;

import javax.faces.FacesException;
import javax.faces.application.NavigationHandler;
import javax.faces.application.ViewHandler;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Classe que implementa a navegacao generica de forma dinamica. Basta colocar
 * em um commandLink por exemplo action="go:cadron" dessa forma ele ira
 * redirecionar para /main.jsf?view=cadron. Saidas "redirect:pagina" redirecionam
 * para a pagina com o sufixo padrao e saidas http/https sao redirecionadas
 * diretamente para a URL informada.
 *
 */
public class EntityNavigationHandler extends NavigationHandler
{
	public static final String REDIRECT_PREFIX = "redirect";
	public static final String NAVIGATION_PREFIX = "go";
	public static final String HTTP_PREFIX = "http";
	public static final String HTTPS_PREFIX = "https";
	public static final String NAVIGATION_HOME = "go:home";

	/**
	 * Handler that receives the outcomes this class does not recognise; it is set once in the
	 * constructor.
	 */
	NavigationHandler _base;

	public EntityNavigationHandler(NavigationHandler base)
	{
		_base = base;
	}

	@Override
	public void handleNavigation(FacesContext facesContext, String fromAction,
			String outcome)
	{

		// A null outcome returns at once, so the prefix checks below never see null.
		if (outcome == null)
		{
			return;
		}

		// Both prefixes share one redirect path; only getTargetViewId tells them apart.
		if (isRedirect(outcome) || isNavegation(outcome))
		{
			ViewHandler viewHandler = facesContext.getApplication()
					.getViewHandler();
			String targetViewId = getTargetViewId(facesContext, outcome);
			ExternalContext externalContext = facesContext.getExternalContext();
			// getActionURL adds the application's context path, so "/main.jsf?view=cadron" becomes
			// a URL inside the web application.
			String redirectPath = viewHandler.getActionURL(facesContext,
					targetViewId);
			try
			{
				externalContext.redirect(externalContext.encodeActionURL(redirectPath));
			}
			catch (IOException e)
			{
				// IOException is checked, so it is wrapped in the unchecked FacesException for the
				// JSF lifecycle to report.
				throw new FacesException(e.getMessage(), e);
			}
		}
		else if (isHttp(outcome))
		{
			ExternalContext externalContext = facesContext.getExternalContext();
			try
			{
				// Absolute URLs bypass the view handler because they are not view ids.
				externalContext.redirect(externalContext.encodeActionURL(outcome));
			}
			catch (IOException e)
			{
				throw new FacesException(e.getMessage(), e);
			}
		}
		else
		{
			_base.handleNavigation(facesContext, fromAction, outcome);
		}
	}

	private String getTargetViewId(FacesContext facesContext, String outcome)
	{
		String targetViewId = outcome;

		// Example: "redirect:cadastro" with no DEFAULT_SUFFIX parameter gives "/cadastro.jsp",
		// while "redirect:lista.jsf?x=1" already contains "?", so no suffix is added and it gives
		// "/lista.jsf?x=1".
		if (isRedirect(outcome))
		{
			String pageName = outcome.split(":")[1];
			String viewSuffix = getDefaultViewSuffix(facesContext);
			targetViewId = "/" + pageName
					+ (pageName.contains("?") ? "" : viewSuffix);
		}
		else if (outcome.equals(NAVIGATION_HOME))
		{
			// go:home is tested before the general go: case, so it yields "/main.jsf" with no view
			// parameter.
			targetViewId = "/main.jsf";
		}
		else if (isNavegation(outcome))
		{
			// Only the text between the first and second colon is used, so "go:cadron" gives
			// "/main.jsf?view=cadron".
			String viewName = outcome.split(":")[1];
			targetViewId = "/main.jsf?view=" + viewName;
		}
		return targetViewId;
	}

	private String getDefaultViewSuffix(FacesContext facesContext)
	{
		String suffix = facesContext.getExternalContext().getInitParameter(
				"javax.faces.DEFAULT_SUFFIX");
		// Falls back to ".jsp" when the context parameter is not set.
		return (suffix != null) ? suffix : ".jsp";
	}

	private boolean isRedirect(String outcome)
	{
		return outcome.startsWith(REDIRECT_PREFIX + ":");
	}

	private boolean isNavegation(String outcome)
	{
		return outcome.startsWith(NAVIGATION_PREFIX + ":");
	}

	private boolean isHttp(String outcome)
	{
		// Both checks are needed because "https:" does not start with "http:".
		return outcome.startsWith(HTTP_PREFIX + ":")
				|| outcome.startsWith(HTTPS_PREFIX + ":");
	}
}
