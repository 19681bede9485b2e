package app.tasks

// An in-process controller's callback: it gets the ConnectionParams in a BinderWrapper.
interface ControllerSession : ControllerCallback
