/*
 * Finds TransitionAction subclasses in the given packages by classpath scanning and keeps one
 * shared instance per class in a cache. populate scans and instantiates. Lookup by class fills the
 * cache on a miss, while lookup by name sees only what is already cached. The factory itself is a
 * lazily created static instance.
 */
package com.talrezo.site.test.model.execution;

import com.talrezo.site.test.actions.TransitionAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.reflections.Reflections;

public class TestActionFactory {

    private static TestActionFactory current;
    
    public static TestActionFactory getCurrent() {
        if (current == null) {
            current = new TestActionFactory();
        }
        return current;
    }
    
    private Map<Class, TransitionAction> instanceCache = new HashMap<Class, TransitionAction>();

        
    
    public void initCache() {
        instanceCache.clear();
    }
    
    /**
     * Adds to whatever is already cached, so call initCache first for a fresh set. Registering a
     * class again replaces its earlier instance.
     */
    public void populate(String []actionPackages) {
        Set<Class <? extends TransitionAction>> actionClasses = getAllActionClasses(actionPackages);
        for (Class <? extends TransitionAction> actionClass:actionClasses) {
            registerActionOfClass(actionClass);
        }
    }
    
    public Collection<TransitionAction> getAllTestDataActions() {
        return instanceCache.values();
    }

    public TransitionAction getAction(Class action) {
        if (instanceCache.containsKey(action)) {
            return instanceCache.get(action);
        } else {
            return registerActionOfClass(action);
        }
    }
    
    /**
     * Scans the cached instances in turn. If two actions share a name, the one returned depends on
     * HashMap order. null means no match.
     */
    public TransitionAction getAction(String actionName) {
        for (TransitionAction action:instanceCache.values()) {
            if (action.getName().equals(actionName)) {
                return action;
            }
        }
        return null;
    }
    
    /**
     * Uses the no-argument constructor. An abstract class, an interface or a class without such a
     * constructor gives null, and nothing is cached for it.
     */
    public TransitionAction registerActionOfClass(Class action) {
        TransitionAction actionInstance=null;
        try {
            actionInstance =  (TransitionAction)action.newInstance();
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
        instanceCache.put(action, actionInstance);
        return actionInstance;
    }
    

    @SuppressWarnings("unchecked")
    public static Set <Class <? extends TransitionAction> > getAllActionClasses(String []actionPackages) {
        Set <Class <? extends TransitionAction> > actionClasses = new HashSet<Class<? extends TransitionAction>>();

        // A failure in any package stops the scan there, and the classes found so far are still
        // returned.
        try {
            for (int i=0; i<actionPackages.length; i++) {
                String packagePrefix = actionPackages[i].trim();
                Reflections reflections = new Reflections(packagePrefix);
                Set <Class <? extends TransitionAction> > packageActions = reflections.getSubTypesOf(TransitionAction.class);
                actionClasses.addAll(packageActions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionClasses;
    }
}
