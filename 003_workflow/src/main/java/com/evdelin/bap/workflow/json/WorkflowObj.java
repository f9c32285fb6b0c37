/*
 * Converts a whole workflow between the BPMN model and a flat form: a name, the id of the main
 * process and one array holding the main process followed by the sub-process nodes found in it.
 * toBPMNDefinition rebuilds the model by turning the main entry into a WorkflowProcess and filling
 * each sub-process node from the entry with the same id. It then gathers process properties, item
 * definitions and signals from the finished node tree into sorted lists. exists checks that the
 * deserialized fields are present.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.amino.util.NameUtils;
import com.evdelin.bcp.workflow.define.Workflow;
import com.evdelin.bcp.workflow.define.bpmn.BPMNDefinition;
import com.evdelin.bcp.workflow.define.bpmn.BoundaryEventNode;
import com.evdelin.bcp.workflow.define.bpmn.DataInputAssociationContainer;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociationContainer;
import com.evdelin.bcp.workflow.define.bpmn.EventDefinition;
import com.evdelin.bcp.workflow.define.bpmn.ItemDefinition;
import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.Property;
import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.Signal;
import com.evdelin.bcp.workflow.define.bpmn.SignalEventDefinition;
import com.evdelin.bcp.workflow.define.bpmn.SubProcessNode;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcess;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcessBase;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNDiagram;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNPlane;
import com.evdelin.bcp.workflow.internal.define.jbmp.BPMNDefinitionImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.PropertyImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.BPMNDiagramImpl;
import com.evdelin.nlib.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are ignored, so extra fields in the input do not fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkflowObj {

    public String name;
    public String title;
    public String description;

    /**
     * Id of the entry in processes that toBPMNDefinition treats as the main process.
     */
    public String mainProcess;

    /**
     * Built from a model, the main process comes first, but on input the order does not matter,
     * since entries are matched by id.
     */
    public ProcessObj[] processes;

    public WorkflowObj() {
        super();
    }

    /**
     * Takes the name from the Workflow itself; the BPMNDefinition constructor below uses the main
     * process name instead and otherwise builds the same list.
     */
    public WorkflowObj(Workflow workflow) {
        name = workflow.getName();
        BPMNDefinition bpmnDef = workflow.getBpmnDefinition();
        WorkflowProcess main = bpmnDef.getWorkflowProcess();
        mainProcess = main.getId();
        List<ProcessObj> list = new ArrayList<ProcessObj>();
        list.add(new ProcessObj(main));
        // Each sub-process node returned by getAllNodes becomes its own entry after the main one.
        main.getAllNodes(SubProcessNode.class).stream().map(ProcessObj::new)
                .forEach(sub -> list.add(sub));
        processes = list.toArray(new ProcessObj[list.size()]);
    }

    public WorkflowObj(BPMNDefinition bpmnDef) {
        name = bpmnDef.getWorkflowProcess().getName();
        WorkflowProcess main = bpmnDef.getWorkflowProcess();
        mainProcess = main.getId();
        List<ProcessObj> list = new ArrayList<ProcessObj>();
        list.add(new ProcessObj(main));
        main.getAllNodes(SubProcessNode.class).stream().map(ProcessObj::new)
                .forEach(sub -> list.add(sub));
        processes = list.toArray(new ProcessObj[list.size()]);
    }

    public BPMNDefinition toBPMNDefinition() {
        BPMNDefinitionImpl impl = new BPMNDefinitionImpl();
        ProcessObj main = null;
        Map<String, ProcessObj> subs = new HashMap<String, ProcessObj>();
        // The first entry whose id equals mainProcess becomes main; every other entry, including a
        // later one with the same id, goes into subs keyed by id, where a repeated id keeps the
        // last entry.
        if (processes != null && mainProcess != null) {
            for (int i = 0; i < processes.length; i++) {
                if (main == null && mainProcess.equals(processes[i].id)) {
                    main = processes[i];
                } else {
                    subs.put(processes[i].id, processes[i]);
                }
            }
        }
        // Null processes, a null mainProcess or no matching id all end here with an exception.
        if (main == null) {
            throw new RuntimeException("Main process " + mainProcess + " not found.");
        }
        WorkflowProcess workflowProcess = main.toWorkflowProcess();
        workflowProcess.setBpmnDefinition(impl);
        impl.setWorkflowProcess(workflowProcess);
        BPMNDiagram diagram = new BPMNDiagramImpl();
        diagram.setId("BPMNDiagram_" + NameUtils.getSimpleName(workflowProcess.getId()));
        // The diagram shares the main process's plane, so the shapes and edges added below for
        // sub-processes land in that same plane.
        BPMNPlane plane = workflowProcess.getPlane();
        diagram.setPlane(plane);
        impl.setDiagram(diagram);
        List<WorkflowProcessBase> processes = new ArrayList<WorkflowProcessBase>();
        processes.add(workflowProcess);
        // Sub-processes found are appended to the list and visited in turn
        for (int i = 0; i < processes.size(); i++) {
            WorkflowProcessBase process = processes.get(i);
            // Each process is scanned in turn, so nested sub-processes are reached once their
            // parent has been filled; a sub-process node with no matching entry is left as is and
            // never descended into.
            process.getNodes(SubProcessNode.class).forEach(e -> {
                ProcessObj sub = subs.get(e.getId());
                if (sub == null) {
                    return;
                }
                // Filling runs first, so the node and flow lists read next include what the entry
                // contributes.
                sub.fill(e);
                e.getNodes().stream().map(Node::getShape).forEach(shape -> plane.addElement(shape));
                e.getSequenceFlows().stream().map(SequenceFlow::getEdge).forEach(edge -> plane.addElement(edge));
                // Appending here extends the loop above; this list is a local that shadows the
                // processes field.
                processes.add(e);
            });
        }
        Map<String, Property> properties = new HashMap<String, Property>();
        Map<String, ItemDefinition> items = new HashMap<String, ItemDefinition>();
        Map<String, Signal> signals = new HashMap<String, Signal>();
        List<DataInputAssociationContainer> inputContainers = workflowProcess.getAllNodes(DataInputAssociationContainer.class);
        for (DataInputAssociationContainer container : inputContainers) {
            // Each association with a typed source maps its target ref to one Property: the first
            // occurrence creates a PropertyImpl, later ones reuse it when its item subject ref
            // equals the item definition id, and a different type throws. Sources without an item
            // definition are skipped and get no target.
            container.getDataInputAssociations().forEach(e -> {
                ItemDefinition itemDef = e.getSource().getItemDef();
                if (itemDef == null) {
                    return;
                }
                // Item definitions are keyed by id, so a later one with the same id replaces the
                // earlier one.
                items.put(itemDef.getId(), itemDef);
                Property prop = null;
                Property old = properties.get(e.getTargetRef());
                if (old != null) {
                    if (!old.getItemSubjectRef().equals(itemDef.getId())) {
                        throw new RuntimeException("Property " + e.getTargetRef() + " already exists, and type not matched.");
                    }
                    prop = old;
                } else {
                    prop = new PropertyImpl(e.getTargetRef(), itemDef);
                    properties.put(e.getTargetRef(), prop);
                }
                e.setTarget(prop);
            });
        }
        List<DataOutputAssociationContainer> outputContainers = workflowProcess
                .getAllNodes(DataOutputAssociationContainer.class);
        for (DataOutputAssociationContainer container : outputContainers) {
            // Output associations follow the same rules and share the properties map with inputs,
            // so an input and an output using the same name must agree on type.
            container.getDataOutputAssociations().forEach(e -> {
                ItemDefinition itemDef = e.getSource().getItemDef();
                if (itemDef == null) {
                    return;
                }
                items.put(itemDef.getId(), itemDef);
                Property prop = null;
                Property old = properties.get(e.getTargetRef());
                if (old != null) {
                    if (!old.getItemSubjectRef().equals(itemDef.getId())) {
                        throw new RuntimeException("Property " + e.getTargetRef() + " already exists, and type not matched.");
                    }
                    prop = old;
                } else {
                    prop = new PropertyImpl(e.getTargetRef(), itemDef);
                    properties.put(e.getTargetRef(), prop);
                }
                e.setTarget(prop);
            });
        }
        List<BoundaryEventNode> boundaryEventNodes = workflowProcess.getAllNodes(BoundaryEventNode.class);
        for (BoundaryEventNode node : boundaryEventNodes) {
            List<? extends EventDefinition> eventDefs = node.getEventDefinitions();
            for (EventDefinition eventDef : eventDefs) {
                // Only signal definitions on boundary events are collected, and each signal's
                // structure item definition joins the item map as well.
                if (eventDef.getType() == EventDefinition.DefType.SIGNAL) {
                    SignalEventDefinition def = (SignalEventDefinition) eventDef;
                    Signal signal = def.getSignal();
                    if (signal != null) {
                        signals.put(signal.getId(), signal);
                        ItemDefinition itemDef = signal.getStructure();
                        if (itemDef != null) {
                            items.put(itemDef.getId(), itemDef);
                        }
                    }
                }
            }
        }
        // Existing process properties are put in last, keyed by their id, so they replace any
        // generated entry whose target ref equals that id.
        if (workflowProcess.getProperties() != null) {
            for (Property p : workflowProcess.getProperties()) {
                properties.put(p.getId(), p);
            }
        }

        List<Property> propList = new ArrayList<Property>(properties.values());
        // Sorting by Property's natural order gives a fixed order, whatever order the HashMap
        // returns its values in.
        Collections.sort(propList);
        workflowProcess.setProperties(propList);
        List<ItemDefinition> itemList = new ArrayList<ItemDefinition>(items.values());
        // Adds item definitions that only process properties reference; indexOf compares with
        // equals, so an item already collected is not added twice.
        for (Property property : propList) {
            if (itemList.indexOf(property.getItemDef()) < 0) {
                itemList.add(property.getItemDef());
            }
        }
        Collections.sort(itemList);
        impl.setItemDefinitions(itemList);

        List<Signal> signalList = new ArrayList<Signal>(signals.values());
        // Signals are sorted as well, so the definition lists them in a fixed order.
        Collections.sort(signalList);
        impl.setSignals(signalList);

        return impl;
    }

    /**
     * True only when name and mainProcess are non-empty and at least one process entry is present;
     * whether mainProcess matches an entry is left for toBPMNDefinition to check.
     */
    public boolean exists() {
        if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(mainProcess) && processes != null
                && processes.length > 0) {
            return true;
        }
        return false;
    }

}
