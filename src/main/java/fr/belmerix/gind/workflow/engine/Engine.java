/*
 * Compiles process models into Process objects through compilers chosen by file extension, and
 * turns each incoming Message into an Execution. The constructor builds the registry and process
 * factory, creates a human-task client when the configuration has a "humantask" entry, and
 * registers each compiler under its deployer's extension. Both compile methods add their results
 * to the registry, and accept relies on that: it finds the process for the message, creates and
 * prepares an execution, and records it in runningExecutions. It then runs the execution on a
 * cached thread pool. The engine-wide lock guards runningExecutions list updates and the
 * execution-name counter in createExecution.
 */
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.commons.utils.io.FileUtil;
import fr.belmerix.gind.event.producer.NotificationManagerImpl;
import fr.belmerix.gind.humantask.GJaxbAddTaskASync;
import fr.belmerix.gind.humantask.GJaxbAddTaskASyncResponse;
import fr.belmerix.gind.humantask.Humantask;
import fr.belmerix.gind.humantask.client.HumanTaskClient;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelManager;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHandler;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHeader;
import fr.belmerix.gind.workflow.engine.compiler.AbstractCompiler;
import fr.belmerix.gind.workflow.engine.handler.GlobalInitializationHandler;
import fr.belmerix.gind.workflow.engine.message.Message;

import gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * An engine is used to compile process definition to engine process and to run
 * process execution.
 *
 */
public class Engine {

    private Logger LOG = LoggerFactory.getLogger(Engine.class.getName());

    /**
     * The wrapper synchronizes only the map's own operations, while each value list is a plain
     * ArrayList built in accept. getRunningExecutions hands out this live map, not a copy.
     */
    private Map<Process, List<Execution>> runningExecutions = Collections.synchronizedMap(new HashMap<Process, List<Execution>>());

    /**
     * Pool d'éxecution du moteur
     */
    private ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    /**
     * Registre des process compilés sur le moteur
     */
    private Registry registry = null;

    /**
     * Factory de process
     */
    private ProcessFactory processFactory = null;
    /**
     * Compilers disponibles sur ce moteur
     */
    private Map<String, AbstractCompiler> compilers = new HashMap<String, AbstractCompiler>();

    /**
     * Configuration du moteur
     */
    private Map<String, Object> configuration = null;

    /**
     * Only stored and returned through the notification manager setter and getter.
     */
    private NotificationManagerImpl producer = null;

    /**
     * API HumanTask
     */
    private Humantask humanTaskApi = null;
    /**
     * Compteur permettant le nommage des éxecutions
     */
    private int cptExecutionNumber = 0;

    // --------------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------------

    public Engine(Map<String, Object> configuration, AbstractCompiler... compilers) throws Exception {
        // The configuration may be null, and the constructor and accept both check for that before
        // reading it.
        this.configuration = configuration;
        this.registry = new Registry();
        this.processFactory = new ProcessFactory();

        // Without a "humantask" entry humanTaskApi stays null, and that null is what each compiler
        // receives.
        if (this.configuration != null && this.configuration.get("humantask") != null) {
            humanTaskApi = HumanTaskClient.createClient(this.configuration.get("humantask").toString());
        }

        if (compilers != null) {
            for (AbstractCompiler c : compilers) {
                c.setHumanTaskApi(this.humanTaskApi);
                // Compilers are keyed by their deployer's extension, so a later compiler with the
                // same extension replaces an earlier one.
                this.compilers.put(c.getDeployer().getExtension(), c);
            }
        }
    }

    /**
     * Find the compiler from an extension
     *
     * @param extension
     * @return
     */
    public AbstractCompiler findCompiler(String extension) {
        // Returns null when no compiler is registered for the extension.
        return this.compilers.get(extension);
    }

    /**
     * Find all extensions managed by the engine
     *
     * @return
     */
    public List<String> getExtensions() {
        // Copies the current keys into an array, so the list is fixed-size and won't show
        // compilers added later.
        return Arrays.asList(this.compilers.keySet().toArray(new String[this.compilers.size()]));
    }

    public Map<Process, List<Execution>> getRunningExecutions() {
        return runningExecutions;
    }

    /**
     * Holds the same engine lock as accept and removes the execution from every process list that
     * holds it.
     */
    public synchronized void deleteRunningExecution(Execution exec) {
        for (List<Execution> execs : runningExecutions.values()) {
            if (execs.contains(exec)) {
                execs.remove(exec);
            }
        }
    }

    /**
     * Compile process
     *
     * @param compilerExtension
     * @param processModel
     * @param projectModel
     * @param riskModel
     * @param functionModel
     * @param resourceModel
     * @param otherFiles
     * @return
     * @throws Exception
     */
    public Process[] compile(String compilerExtension, Document processModel, GJaxbTDefinitions wsdl, GJaxbGenericModel projectModel, GJaxbGenericModel riskModel, GJaxbGenericModel functionModel,
                             GJaxbGenericModel resourceModel, URL[] otherFiles,
                             String collaborationName, String knowledgeSpaceName) throws Exception {
        // An unknown extension fails here, before any compiler work is done.
        AbstractCompiler compiler = compilers.get(compilerExtension);
        if (compiler == null) {
            throw new Exception("Impossible to find compiler corresponding to extension: " + compilerExtension);
        }

        Process[] procs = compiler.compile(processModel, wsdl, projectModel, riskModel, functionModel, resourceModel, otherFiles, collaborationName, knowledgeSpaceName);
        // Each compiled process is registered so that accept can later match incoming messages to
        // it by message definition.
        for (Process p : procs) {
            this.getRegistry().addProcess(p);
        }
        return procs;
    }

    /**
     * Compile process
     *
     * @param url
     * @param otherFiles
     * @return
     * @throws Exception
     */
    public Process[] compile(URL url, URL wsdl, String collaborationName, String knowledgeSpaceName, URL... otherFiles) throws Exception {
        // The compiler is picked from the extension of the model URL's string form, not from the
        // WSDL or the other files.
        AbstractCompiler compiler = compilers.get(FileUtil.getExtension(url.toString()));
        if (compiler == null) {
            throw new Exception("Impossible to find compiler corresponding to extension: " + FileUtil.getExtension(url.toString()));
        }

        Process[] procs = compiler.compile(url, wsdl, otherFiles, collaborationName, knowledgeSpaceName);
        for (Process p : procs) {
            this.getRegistry().addProcess(p);
        }
        return procs;
    }

    /**
     *
     * @return API HumanTask
     */
    public Humantask getHumanTaskApi() {
        return humanTaskApi;
    }

    /**
     *
     * @return Factory de process
     */
    public ProcessFactory getProcessFactory() {
        return processFactory;
    }

    /**
     * Get engine registry
     *
     * @return
     */
    public Registry getRegistry() {
        return registry;
    }

    /**
     * Accept of a new message
     *
     * @param msg
     * @return
     * @throws Exception
     */
    public synchronized Execution accept(Message msg) throws Exception {
        // A fresh map, filled from a copy of the configuration when one exists, so per-message
        // entries such as "soapHeader" never change the engine's own configuration.
        Map<String, Object> context = new HashMap<String, Object>();
        if (this.configuration != null) {
            context = new HashMap<String, Object>(this.configuration);
        }
        // The header map stored here is read back in the worker task to choose between threaded
        // and unthreaded running.
        context.put("soapHeader", SOAPHandler.getHeaderMap(msg.getPayload()));

        return accept(msg, context);
    }

    /**
     * Accept of a new message
     *
     * @param msg
     * @param context
     * @return
     * @throws Exception
     */
    public synchronized Execution accept(Message msg, Map<String, Object> context) throws Exception {
        // No registered process for this message definition means an exception, so compile must
        // come first.
        Process process = registry.findProcess(msg.getMessageDefinition());
        if (process == null) {
            throw new Exception("Impossible to find process corresponding to this message: " + msg);
        }

        Execution foundExecution = findValidExecution(process, msg);
        boolean created = false;
        if (foundExecution == null) {
            foundExecution = createExecution(process);

            // Handler lists from the context are applied only to newly created executions, and the
            // context keys must match these spellings exactly.
            if (context.get("initializationHandlers") != null) {
                foundExecution.setGlobalInitializationHandlers((List) context.get("initializationHandlers"));
            }
            if (context.get("terminaisonHandlers") != null) {
                foundExecution.setGlobalTerminaisonHandlers((List) context.get("terminaisonHandlers"));
            }
            created = true;
        } else {
            LOG.trace("Execution already exists !!!");
        }
        foundExecution.startedExecution = null; // new execution so new timer
        foundExecution.endedExecution = null; // new execution so new timer

        // The context is set before the message is bound, so binding and output-variable creation
        // see this message's context.
        foundExecution.setContext(context);

        foundExecution.bindMessageToVariable(process, msg);

        if (context.get("outputVariable") != null) {
            foundExecution.createEmptyOutputVariable(process, (String) context.get("outputVariable"));
        }

        // The list for a process is created on first use, and since accept is synchronized two
        // messages cannot both create it.
        List<Execution> runningExecs = runningExecutions.get(process);
        if (runningExecs == null) {
            runningExecs = new ArrayList<Execution>();
            runningExecutions.put(process, runningExecs);
        }

        // The contains check stops an execution from being listed twice for the same process.
        if (!runningExecs.contains(foundExecution)) {
            runningExecs.add(foundExecution);
        }

        // The execution receives the live per-process list, not a copy, so later removals show
        // through it.
        foundExecution.setProperty("runningExecutions", runningExecs);

        // afterExecutionCreation runs on the caller's thread before the task is queued, and only
        // for new executions.
        if (created) {
            for (GlobalInitializationHandler initializationHandler : foundExecution.getGlobalInitializationHandlers()) {
                initializationHandler.afterExecutionCreation(foundExecution, process, msg);
            }
        }

        final Execution currentExecution = foundExecution;
        // accept returns right after queuing, so the caller may get the execution before it has
        // started running.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    for (GlobalInitializationHandler initializationHandler : currentExecution.getGlobalInitializationHandlers()) {
                        initializationHandler.beforeExecutionStart(currentExecution, process, msg);
                    }

                    // If a handler has already put an exception on the top parent, the run is
                    // skipped.
                    if (currentExecution.getTopParent().getException() == null) {
                        SOAPHeader header = (SOAPHeader) context.get("soapHeader");
                        boolean withoutThread = false;
                        if (header != null) {
                            // Boolean.valueOf yields true only for "true" in any letter case, so a
                            // missing or other header value keeps the threaded run.
                            withoutThread = Boolean.valueOf(header.getHeaders().get(new QName("http://fr.belmerix.gind/", "withoutThread")));
                        }

                        if (withoutThread) {
                            currentExecution.runWithoutThread(process);
                        } else {
                            currentExecution.run(process);
                        }
                    }
                } catch (Throwable e) {
                    // Any Throwable marks the top parent CRASHED, stores the error and wakes
                    // waiters on process end; nothing is rethrown, so callers see failure only
                    // through that status.
                    currentExecution.getTopParent().setStatus(Execution.Status.CRASHED);
                    currentExecution.getTopParent().setException(e);
                    currentExecution.getTopParent().wakeUpOnendedProcess();
                }
            }
        });

        return currentExecution;
    }

    /**
     * Find a valid execution from process and msg. Always returns null, so a new
     * execution is created for each message.
     *
     * @param process
     * @param msg
     * @return
     */
    private Execution findValidExecution(Process process, Message msg) {
        return null;
    }

    /**
     * @param process
     * @return
     * @throws Exception
     */
    public Execution createExecution(Process process) throws Exception {
        // The name joins "main__", a random UUID and the incremented counter; the third
        // execution's name ends in "3". The counter increment is serialized only when
        // createExecution is reached through the synchronized accept.
        Execution exec = new Execution("main__" + UUID.randomUUID() + (++cptExecutionNumber));
        exec.setProcess(process);

        // Each process-level incoming transition is cached to this execution itself before next()
        // follows those transitions.
        for (Transition incomingTransition : process.getIncomingTransitions()) {
            // Just set incoming transition as cached transition
            exec.addCachedExecutionsByTransition(incomingTransition, exec);
        }

        // we load the remove tag
        GJaxbGenericModel def = (GJaxbGenericModel) process.getSubProcess().findTopParent(); // for this one we have to get the root node
        // Remove tags are gathered only when the model has a DOM node, whose "manager" user data
        // supplies the node lookup.
        if (def != null && def.getDOMNode() != null) {
            GenericModelManager manager = (GenericModelManager) def.getDOMNode().getUserData("manager");
            List<GJaxbNode> removeTags = manager.getNodesByType(new QName("http://fr.belmerix.gind/collaborative-model", "RemoveTag"));
            // Each tag is stored under the id of its first parent in the model, so a later tag for
            // the same parent replaces an earlier one. A lookup failure is wrapped in a
            // RuntimeException and escapes createExecution.
            removeTags.parallelStream().forEach(rt -> {
                try {
                    GJaxbNode parentRT = GenericModelHelper.findFirstParent(rt, def);
                    exec.getRemoveTagOnTasks().put(parentRT.getId(), rt);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } else {
            LOG.warn("no DOMNode in model, only acceptable for tests before process compilation");
        }

        // Runs only after the transition cache and remove tags are in place.
        exec.next(process.getIncomingTransitions());

        // deploy task to mongo (addaTaskASync)
        for (Map.Entry<Node, GJaxbAddTaskASync> humanTaskRequest : process.getDeployedTasks().entrySet()) {
            // The request objects belong to the process and are reused by every execution, so each
            // call overwrites the process and execution ids left by the last one.
            humanTaskRequest.getValue().getTask().setProcessInstanceId(process.getName());
            humanTaskRequest.getValue().getTask().setExecutionInstanceId(exec.getTopParent().getName());
            // Needs a non-null humanTaskApi, meaning a "humantask" configuration entry, whenever
            // the process has deployed tasks.
            GJaxbAddTaskASyncResponse humanTaskResponse = humanTaskApi.addTaskASync(humanTaskRequest.getValue());
            // The returned id is written onto the task and also onto the node's model as
            // "mongoTaskId" user data.
            humanTaskRequest.getValue().getTask().setDeployedTaskId(humanTaskResponse.getDeployedTaskId());
            // we now stored the mongo id of the task in the model
            humanTaskRequest.getKey().getModel().setUserData("mongoTaskId", humanTaskResponse.getDeployedTaskId());
        }

        return exec;
    }

    /**
     * @return the configuration
     */
    public Map<String, Object> getConfiguration() {
        // Returns the live configuration map, which may be null.
        return configuration;
    }

    public void setNotificationManager(NotificationManagerImpl producer) {
        this.producer = producer;
    }

    public NotificationManagerImpl getNotificationManager() {
        return this.producer;
    }
}
