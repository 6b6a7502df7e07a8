package entities;

import entities.security.CurrentUser;
import entities.security.CurrentUserAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import util.jsf.JSFContextHelper;

/**
 * Esta classe é responsável por varias definições do sistema 
 */
public class Context
{
  public static final String BR_ENTITIES_THEME = "br.entities.THEME";
  /**
   * Chave do web.xml que define qual skin será usado. <br>
   * Exemplo:
   * 
   * <pre>
   * &lt;context-param&gt;
   *   &lt;param-name&gt;org.richfaces.SKIN&lt;/param-name&gt;
   *   &lt;param-value&gt;plain&lt;/param-value&gt;
   * &lt;/context-param&gt;
   * </pre>
   */
  public static final String ORG_RICH_FACES_SKIN = "org.richfaces.SKIN";
  public static final String CURRENT_SKIN = "currentSkin";
  public static final String CURRENT_THEME = "currentTheme";
  public static final String CURRENT_USER = "currentUser";
  /**
   * Always holds a CurrentUser view of the user. CURRENT_USER holds the object exactly as it was
   * passed to setCurrentUser.
   */
  public static final String CURRENT_USER_ADAPTER = "$_ENTITIES_CURRENT_USER";

  private static Context context = null;

  protected Map<String, Object> map = new HashMap<>();

  private Context()
  {
  }

  private static Context getInstance()
  {
    if (context == null)
    {
      context = new Context();
    }
    return context;
  }

  /**
   * Recupera o usuário logado no momento.
   * 
   * @return identityObject
   * @see Context#setCurrentUser(Object)
   */
  public static Object getCurrentUser()
  {
    return getValue(CURRENT_USER);
  }

  /**
   * Insere o usuário em uso. <br>
   * Objetos que não implementam {@link CurrentUser} são registrados também através de um
   * {@link CurrentUserAdapter}.
   * 
   * @param identityObject
   * @see Context#getCurrentUser()
   */
  public static void setCurrentUser(Object identityObject)
  {
    // Objects that already implement CurrentUser are stored as they are. Anything else, null
    // included, is wrapped in a CurrentUserAdapter.
    if (identityObject instanceof CurrentUser)
    {
      setValue(CURRENT_USER_ADAPTER, identityObject);
    }
    else
    {
      CurrentUser currentUser = new CurrentUserAdapter(identityObject);
      setValue(CURRENT_USER_ADAPTER, currentUser);
    }
    setValue(CURRENT_USER, identityObject);
  }

  /**
   * Recupera o nome do Skin que está sendo utilizado
   * 
   * @return currentSkin
   * @see Context#ORG_RICH_FACES_SKIN
   */
  public static String getCurrentSkin()
  {
    // A value set through setCurrentSkin takes precedence. Without one the web.xml parameter is
    // used, and outside a web request the result is null.
    String currentSkin = (String) getValue(CURRENT_SKIN);
    if (currentSkin == null)
    {
      currentSkin = getContextParam(ORG_RICH_FACES_SKIN, null);
    }
    return currentSkin;
  }

  /**
   * Insere o nome do Skin para ser usado pela aplicação. Se o valor for setado atraves
   * deste metodo, então será sobreposto qualquer valor definido no web.xml com a chave
   * {@link Context#ORG_RICH_FACES_SKIN}.
   * 
   * @param currentSkin
   */
  public static void setCurrentSkin(String currentSkin)
  {
    setValue(CURRENT_SKIN, currentSkin);
  }

  /**
   * Recupera o nome do Theme que está sendo utilizado ou o definido no web.xml.
   * 
   * @return currentTheme
   */
  public static String getCurrentTheme()
  {
    // Same precedence as getCurrentSkin, using the BR_ENTITIES_THEME parameter.
    String currentTheme = (String) getValue(CURRENT_THEME);
    if (currentTheme == null)
    {
      currentTheme = getContextParam(BR_ENTITIES_THEME, null);
    }
    return currentTheme;
  }

  /**
   * Insere o nome do Theme para ser usado pela aplicação. Se o valor for setado atraves
   * deste metodo, então será sobreposto qualquer valor definido no web.xml com a chave
   * {@link Context#BR_ENTITIES_THEME}.
   * 
   * @param currentTheme
   * @see Context#getCurrentTheme()
   */
  public static void setCurrentTheme(String currentTheme)
  {
    setValue(CURRENT_THEME, currentTheme);
  }

  /**
   * Recupera do contexto um valor associado com a chave key.
   * 
   * @param key chave
   * @return Object associado ao valor da chave
   */
  public static Object getValue(String key)
  {
    return getMap().get(key);
  }

  /**
   * Registra no contexto um valor associado com a chave key.
   * 
   * @param key chave
   * @param value Object associado ao valor da chave
   */
  public static void setValue(String key, Object value)
  {
    getMap().put(key, value);
  }

  /**
   * Recupera valores pré-definidos no <code>web.xml</code>
   * 
   * @param paramName chave que deseja pesquisar
   * @param defaultValue retorno padrão
   * @return valor correspondente a chave
   */
  public static String getContextParam(String paramName, String defaultValue)
  {
    // Outside a JSF request no lookup happens and defaultValue is returned.
    if (isWeb())
    {
      return JSFContextHelper.getContextParamDefault(paramName, defaultValue);
    }
    return defaultValue;
  }

  /**
   * Limpa todos os valores registrados no contexto
   */
  public static void clear()
  {
    getMap().clear();
  }

  public static String logout()
  {
    // Clearing first removes the entries from the session map before the session is invalidated.
    // Outside the web it empties the singleton map instead. The returned string is the navigation
    // outcome for the home page.
    clear();
    if (isWeb())
    {
      FacesContext facesContext = FacesContext.getCurrentInstance();
      HttpSession session = (HttpSession) facesContext.getExternalContext().getSession(false);
      session.invalidate();
    }
    return "go:Home";
  }

  public static Object evaluateExpression(String expressionLang)
  {
    // A bare expression is wrapped, so "user.name" becomes "#{user.name}". This needs an active
    // FacesContext.
    if (!expressionLang.startsWith("#{"))
    {
      expressionLang = "#{" + expressionLang + "}";
    }
    FacesContext jsfContext = FacesContext.getCurrentInstance();
    Application app = jsfContext.getApplication();
    Object result = app.evaluateExpressionGet(jsfContext, expressionLang, Object.class);

    return result;
  }

  /**
   * The store is chosen again on every call. Inside a JSF request it is the session map, so the
   * values are visible to EL. Otherwise it is the singleton map, and values stored in one store
   * are not seen from the other.
   */
  private static Map<String, Object> getMap()
  {
    Map<String, Object> returnMap = getInstance().map;
    if (isWeb())
    {
      // Devemos adicionar as informações no sessionMap para podermos
      // recuperá-las através do EL
      returnMap = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
    }
    return returnMap;
  }

  /**
   * Verifica se a aplicação esta sendo executada dentro do container web
   * 
   * @return <code>true</code> se a aplicação estiver executando dentro do container web<br>
   *         <code>false</code> de contrário
   */
  private static boolean isWeb()
  {
    try
    {
      // Checks that the JSF API can be loaded before FacesContext is touched, so a classpath
      // without it counts as non-web instead of failing.
      Class.forName("javax.faces.context.FacesContext");
      // A FacesContext without a session map also counts as non-web.
      if (FacesContext.getCurrentInstance() == null
          || FacesContext.getCurrentInstance().getExternalContext().getSessionMap() == null)
      {
        return false;
      }
      return true;
    }
    catch (ClassNotFoundException ex)
    {
      return false;
    }
  }

}
