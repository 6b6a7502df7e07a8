package entities.gui.jsf.components;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Renderer do Upload: escreve o campo de arquivo e, no envio, entrega ao componente os bytes do
 * arquivo recebido. O formulario deve ser multipart/form-data (enctype) e a requisicao passar pelo
 * MultipartFilter, declarado no web.xml da aplicacao para o FacesServlet.
 */
public class UploadRenderer extends Renderer {

    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        final ResponseWriter writer = context.getResponseWriter();
        writer.startElement("input", component);
        writer.writeAttribute("type", "file", null);
        writer.writeAttribute("id", component.getClientId(context), null);
        writer.writeAttribute("name", component.getClientId(context), null);
        writer.endElement("input");
    }

    /**
     * Os bytes do arquivo enviado no campo do componente, guardados pelo MultipartFilter como
     * atributo da requisicao, passam a ser o valor submetido
     */
    @Override
    public void decode(FacesContext context, UIComponent component) {
        final Object file = context.getExternalContext().getRequestMap().get(component.getClientId(context));
        if (file instanceof byte[]) {
            ((UIInput) component).setSubmittedValue(file);
        }
    }

    /**
     * Le as requisicoes multipart com o commons-fileupload: os campos do formulario seguem como
     * parametros (e o JSF reconhece o postback) e os bytes de cada arquivo enviado ficam no atributo
     * da requisicao de nome igual ao do campo.
     */
    public static class MultipartFilter implements Filter {

        public void init(FilterConfig config) {
        }

        public void destroy() {
        }

        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                throws IOException, ServletException {
            final HttpServletRequest httpRequest = (HttpServletRequest) request;
            if (!ServletFileUpload.isMultipartContent(httpRequest)) {
                chain.doFilter(request, response);
                return;
            }
            final Map<String, String[]> parameters = new HashMap<String, String[]>();
            try {
                for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(httpRequest)) {
                    if (item.isFormField()) {
                        parameters.put(item.getFieldName(),
                                ArrayUtils.add(parameters.get(item.getFieldName()), item.getString("UTF-8")));
                    } else if (item.getSize() > 0) {
                        // Campo de arquivo deixado vazio nao apaga o valor
                        request.setAttribute(item.getFieldName(), item.get());
                    }
                }
            } catch (FileUploadException ex) {
                throw new ServletException(ex);
            }
            chain.doFilter(new HttpServletRequestWrapper(httpRequest) {
                @Override
                public String getParameter(String name) {
                    final String[] values = parameters.get(name);
                    return (values == null) ? null : values[0];
                }

                @Override
                public Map getParameterMap() {
                    return parameters;
                }

                @Override
                public Enumeration getParameterNames() {
                    return Collections.enumeration(parameters.keySet());
                }

                @Override
                public String[] getParameterValues(String name) {
                    return parameters.get(name);
                }
            }, response);
        }
    }
}
