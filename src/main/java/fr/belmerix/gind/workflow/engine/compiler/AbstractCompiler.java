/*
 * Turns a process document, its WSDL and optional companion model files into engine Process
 * objects. Callers set the evaluators and message adapter classes through init, or rely on the
 * subclass's initByDefault, which the constructor runs. The URL-based compile loads the WSDL,
 * picks companion models out of otherFiles by filename suffix, parses the process into a DOM and
 * hands everything to the abstract compile that subclasses implement.
 */
package fr.belmerix.gind.workflow.engine.compiler;

import fr.belmerix.gind.commons.utils.regexp.RegExpHelper;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.humantask.Humantask;
import fr.belmerix.gind.marshaller.xml.XMLJAXBContext;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.rio.PluginCollaborativeModel;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;
import fr.belmerix.gind.workflow.engine.message.BindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.partners.PartnerEvaluator;
import fr.belmerix.gind.workflow.engine.services.deployer.AbstractDeployer;

import gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions;

import java.net.URL;

import org.w3c.dom.Document;

public abstract class AbstractCompiler {

    protected ExpressionEvaluator expressionEvaluator = null;
    protected PartnerEvaluator partnerEvaluator = null;

    protected Class<? extends BindingInputMessageAdapter> inputMessageAdapterClass = null;
    protected Class<? extends BindingOutputMessageAdapter> outputMessageAdapterClass = null;

    private Humantask humanTaskApi = null;

    /**
     * initByDefault runs inside this constructor, so an override executes before the subclass's
     * own field initializers and must not rely on them.
     */
    public AbstractCompiler() throws Exception {
        initByDefault();
    }

    /**
     * Overwrites all four values that initByDefault set, storing null where null is passed.
     */
    public void init(ExpressionEvaluator expressionEvaluator, PartnerEvaluator partnerEvaluator,
                     Class<? extends BindingInputMessageAdapter> inputMessageAdapterClass, Class<? extends BindingOutputMessageAdapter> outputMessageAdapterClass) {
        this.partnerEvaluator = partnerEvaluator;
        this.expressionEvaluator = expressionEvaluator;
        this.inputMessageAdapterClass = inputMessageAdapterClass;
        this.outputMessageAdapterClass = outputMessageAdapterClass;
    }

    public abstract void initByDefault() throws Exception;

    public Humantask getHumanTaskApi() {
        return humanTaskApi;
    }

    public void setHumanTaskApi(Humantask humanTaskApi) {
        this.humanTaskApi = humanTaskApi;
    }

    public ExpressionEvaluator getExpressionEvaluator() {
        return expressionEvaluator;
    }

    public abstract AbstractDeployer getDeployer();

    /**
     * Synchronized on the compiler, so concurrent compilations through this entry point run one at
     * a time. A failure reading the WSDL or parsing the process document propagates, unlike
     * failures on companion files.
     */
    public synchronized fr.belmerix.gind.workflow.engine.Process[] compile(URL processUrl, URL wsdlUrl, URL[] otherFiles, String collaborationName, String knowledgeSpaceName) throws Exception {
        GJaxbTDefinitions wsdl = XMLJAXBContext.getInstance().unmarshallDocument(wsdlUrl, GJaxbTDefinitions.class);

        GJaxbGenericModel projectModel = null;
        GJaxbGenericModel riskModel = null;
        GJaxbGenericModel functionModel = null;
        GJaxbGenericModel resourceModel = null;
        // Suffix matching is case-insensitive, so a file named Main-Project.XML counts as the
        // project model; when several files match the same suffix, the last one read wins.
        for (URL file : otherFiles) {
            try {
                if (file.toString().toLowerCase().endsWith("project.xml")) {
                    projectModel = XMLJAXBContext.getInstance().unmarshallDocument(file, GJaxbGenericModel.class);
                } else if (file.toString().toLowerCase().endsWith(RegExpHelper.toRegexFriendlyName(PluginCollaborativeModel.OBJECTIVES_PACKAGE_NAME).toLowerCase() + ".xml")) {
                    riskModel = XMLJAXBContext.getInstance().unmarshallDocument(file, GJaxbGenericModel.class);
                } else if (file.toString().toLowerCase().endsWith(RegExpHelper.toRegexFriendlyName(PluginCollaborativeModel.CONTEXT_PARTNERS_PACKAGE_NAME).toLowerCase() + ".xml")) {
                    functionModel = XMLJAXBContext.getInstance().unmarshallDocument(file, GJaxbGenericModel.class);
                }
            } catch (Exception e) {
                // files that cannot be read are skipped
            }
        }

        Document doc = DOMUtil.getInstance().parse(processUrl);

        return compile(doc, wsdl, projectModel, riskModel, functionModel, resourceModel, otherFiles, collaborationName, knowledgeSpaceName);
    }

    public abstract fr.belmerix.gind.workflow.engine.Process[] compile(Document doc, GJaxbTDefinitions wsdl, GJaxbGenericModel projectModel, GJaxbGenericModel riskModel, GJaxbGenericModel functionModel, GJaxbGenericModel resourceModel, URL[] otherFiles, String collaborationName, String knowledgeSpaceName) throws Exception;
}
