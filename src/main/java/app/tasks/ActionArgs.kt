package app.tasks

// A custom command, named by its action.
class ActionArgs(@JvmField val action: String)
